package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * The Douban source's queue header with its login: search mark, icon and account.
 */
public class SourceItemDouban extends SourceItemBase {
    public String MarkSearch;
    public String Icon;
    public String Login_username;
    public String Login_password;

    /** True when the device reports the Douban user as logged in. */
    public boolean isLoginOK() {
        return isLogin == 1;
    }
}
