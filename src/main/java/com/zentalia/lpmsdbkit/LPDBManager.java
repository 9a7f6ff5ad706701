/*
 * Keeps music-service accounts, named playlists (directories) and their saved songs in a local
 * greenDAO SQLite database, and returns most results as JSON text built by JsonUtils. A lazily
 * created singleton needs a Context through init before any database call, because the first DAO
 * access opens the database file through LPMSDevOpenHelper. Each public method checks its string
 * arguments and then reaches one of three DAOs through getDaoSession: accounts kept one per
 * source, directories found by name plus type, and content rows that point back to a directory
 * through its listId, stored as text in ListNameId. Song lookups and writes first resolve the
 * directory by name and type, and they use only the first match after sorting. Deletes run as bulk
 * SQL and then clear the shared session cache, so later reads don't return removed entities.
 */
package com.zentalia.lpmsdbkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.AccountBean;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsdbkit.bean.DirectoryBean;
import com.zentalia.lpmsdbkit.dao.AccountBeanDao;
import com.zentalia.lpmsdbkit.dao.ContentBeanDao;
import com.zentalia.lpmsdbkit.dao.DaoMaster;
import com.zentalia.lpmsdbkit.dao.DaoSession;
import com.zentalia.lpmsdbkit.dao.DirectoryBeanDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 音乐数据库管理
 */
public class LPDBManager {
    /**
     * Created on first use by getDaoMaster from the writable database. It is held per instance,
     * while the session built from it is static.
     */
    private DaoMaster mDaoMaster;
    /**
     * Shared session whose identity cache is cleared after every bulk delete. Once built it stays
     * non-null unless closeDaoSession resets it.
     */
    private static DaoSession mDaoSession;
    /**
     * Set only by init. getDaoMaster passes it to the open helper, so it has to be set before the
     * first database access.
     */
    private Context mContext;
    /**
     * Double-checked locking relies on the volatile field below, so another thread never sees a
     * partly built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LPDBManager mInstance;
    /**
     * File name of the SQLite database opened through LPMSDevOpenHelper.
     */
    private static final String DB_NAME = "LPMDPKit.db";
    /**
     * Placeholder stored as userId when an account or song has none. The account queries exclude
     * rows that carry it, and song deletes fall back to it when userId is empty.
     */
    private static final String DEFULT_USER_ID = "ZENTALIA_DB_DEFAULT_USER_ID";
    private static final String TAG = "LPMSDBKit";
    /**
     * Kept so closeHelper can close the open database later.
     */
    private LPMSDevOpenHelper mHelper;

    /**
     * Private so that instances come only from getInstance.
     */
    private LPDBManager() {}

    /**
     * 获取db管理
     *
     * @return 管理实例
     */
    public static LPDBManager getInstance() {
        // The first unsynchronised check avoids taking the lock once the singleton exists. The
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (mInstance == null) {
            synchronized (LPDBManager.class) {
                if (mInstance == null) {
                    mInstance = new LPDBManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化db管理
     *
     * @param context context
     */
    public void init(Context context) {
        // Only stores the context. The database is opened lazily on the first DAO call.
        mContext = context;
    }

    private DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            // The database is opened here, on whichever thread first needs a DAO.
            mHelper = new LPMSDevOpenHelper(mContext, DB_NAME);
            mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        }
        return mDaoMaster;
    }

    /**
     * Builds the session once from the DaoMaster and returns the same one afterwards. Every DAO
     * below comes from it, so they all share one identity cache.
     */
    private DaoSession getDaoSession() {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                mDaoMaster = getDaoMaster();
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }


    /**
     * update the info of account
     *
     * @param lpAccount account info
     * @return {@code true} if update success
     */
    public boolean updateAccountInfo(LPAccount lpAccount) {
        LogUtil.log(TAG, "updateAccountInfo: source = " + (lpAccount != null ? lpAccount.getSource() : null));
        // Accounts without a source are rejected. An empty userId is replaced with the default id
        // before conversion, so the stored row carries it.
        if (lpAccount != null && !TextUtils.isEmpty(lpAccount.getSource())) {
            if (TextUtils.isEmpty(lpAccount.getUserId())) {
                lpAccount.setUserId(DEFULT_USER_ID);
            }
            AbstractDao mAccountDao = getDaoSession().getAccountBeanDao();
            if (mAccountDao != null) {
                // All existing rows for this source are removed first, so after the insert the
                // source has a single row.
                deleteAccountInfoWithSource(lpAccount.getSource());
                AccountBean accountBean = convertAccountBean(lpAccount);
                Log.i(TAG, "updateAccountInfo account bean source = " + accountBean.getSource());
                // insertOrReplace returns the row id. The method reports true here whatever that
                // value is.
                Long id = mAccountDao.insertOrReplace(accountBean);
                Log.i(TAG, "updateAccountInfo id = " + id);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除账号信息
     *
     * @param source 厂商
     * @return {@code true} if delete success
     */
    public boolean deleteAccountInfoWithSource(String source) {
        LogUtil.log(TAG, "deleteAccountInfoWithSource: source = " + source);
        // A null or empty source returns false without touching the database.
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        AbstractDao mAccountDao = getDaoSession().getAccountBeanDao();
        if (mAccountDao != null) {
            QueryBuilder<AccountBean> queryBuilder = mAccountDao.queryBuilder();
            if (queryBuilder != null) {
                queryBuilder.where(
                        AccountBeanDao.Properties.Source.eq(source));
                // executeDeleteWithoutDetachingEntities deletes in SQL but leaves cached entities
                // in the session, which is why the session is cleared on the next line.
                queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
                getDaoSession().clear();
                return true;
            }
        }
        return false;
    }

    /**
     * 批量删除多个账号信息
     *
     * @param sources array of service names
     * @return {@code true} if delete success
     */
    public boolean deleteAccountInfoWithSourceArray(List<String> sources) {
        LogUtil.log(TAG, "deleteAccountInfoWithSourceArray sources = " + JsonUtils.toJson(sources));
        // Null or empty input counts as success with nothing deleted, unlike the single-source
        // variant, which returns false.
        if (sources == null || sources.isEmpty()) {
            return true;
        }
        AbstractDao mAccountDao = getDaoSession().getAccountBeanDao();
        if (mAccountDao != null) {
            QueryBuilder<AccountBean> queryBuilder = mAccountDao.queryBuilder();
            if (queryBuilder != null) {
                // Rows holding the default user id are kept, so an account saved without a userId
                // survives this bulk delete even when its source is listed.
                queryBuilder.where(
                        AccountBeanDao.Properties.Source.in(sources),
                        AccountBeanDao.Properties.UserId.notEq(DEFULT_USER_ID));
                queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
                getDaoSession().clear();
                return true;
            }
        }
        return false;
    }

    /**
     * 查询账号信息
     *
     * @param source 厂商
     * @return Account string
     */
    public String getAccountInfoWithSource(String source) {
        LogUtil.log(TAG, "getAccountInfoWithSource: source = " + source);
        // The default-user row for this source is filtered out, so an account stored without a
        // userId produces no entry here.
        if (source == null || source.isEmpty()) {
            return "";
        }
        return queryAccountStr(
                AccountBeanDao.Properties.Source.eq(source),
                AccountBeanDao.Properties.UserId.notEq(DEFULT_USER_ID));
    }

    /**
     * 获取所有账号信息
     *
     * @return Account string
     */
    public String getAllAccountInfo() {
        LogUtil.log(TAG, "getAllAccountInfo...");
        // Returns every account except those stored under the default user id.
        return queryAccountStr(AccountBeanDao.Properties.UserId.notEq(DEFULT_USER_ID));
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public String getVersion() {
        // Reports the schema version known to DaoMaster. If the database is not open yet, it is
        // opened first.
        return String.valueOf(getDaoMaster().getSchemaVersion());
    }

    /**
     * Serialises every matching account. Extra conditions are ANDed with the first one. If no DAO
     * or builder is available, the result stays the empty string.
     */
    private String queryAccountStr(WhereCondition cond, WhereCondition... params) {
        String str = "";
        AbstractDao mAccountDao = getDaoSession().getAccountBeanDao();
        if (mAccountDao != null) {
            QueryBuilder<AccountBean> queryBuilder = mAccountDao.queryBuilder();
            if (queryBuilder != null) {
                List<AccountBean> accountBeans = queryBuilder.where(cond,
                        params).list();
                str = JsonUtils.toJson(accountBeans);
            }
        }
        LogUtil.log(TAG, "queryAccountStr length = " + (str != null ? str.length() : 0));
        return str;
    }

    /*------------------------     播放列表 -------------------------*/

    /**
     * 获取所有播放列表
     *
     * @return 歌单列表
     */
    public String getAllDirectory() {
        LogUtil.log(TAG, "getAllDirectory...");
        // A null condition makes queryDirectory list every directory. When there are none,
        // queryDirectory returns null, and that null is what gets serialised.
        return queryDirectoryStr(null);
    }

    /**
     * 创建歌单
     *
     * @param listName  歌单名
     * @param type      类型
     * @param desc 歌单描述
     * @return {@code true} if create success
     */
    public boolean createDirectoryWithName(
            String listName,
            String type,
            String desc) {
        LogUtil.log(TAG,
                "createDirectoryWithName name = " + listName + " ,type = " + type + " ,description = " + desc);
        // Name and type are required, while the description may be null.
        if (TextUtils.isEmpty(listName) || TextUtils.isEmpty(type)) {
            return false;
        }
        AbstractDao mDirectoryDao = getDaoSession().getDirectoryBeanDao();
        // No existing directory with this name and type is looked up first. When several exist,
        // lookups elsewhere use the first sorted match.
        DirectoryBean directoryBean = new DirectoryBean();
        directoryBean.setListName(listName);
        directoryBean.setListType(type);
        // The creation time is a local-time string with milliseconds, produced by getCurrentTime.
        directoryBean.setCreateTime(getCurrentTime());
        directoryBean.setListDescription(desc);
        if (mDirectoryDao != null) {
            mDirectoryDao.insertOrReplace(directoryBean);
            return true;
        }
        return false;
    }

    /**
     * 编辑歌单
     *
     * @param newListName  新歌单名
     * @param type         类型
     * @param oldName 旧歌单名
     * @param desc  描述
     * @return {@code true} if edit success
     */
    public boolean editDirectoryWithName(
            String newListName,
            String type,
            String oldName,
            String desc) {
        LogUtil.log(
                TAG,
                "editDirectoryWithName name = " + newListName + " ,type = " + type + " ,oldName = " + oldName + " ,description = " + desc);
        // The edit does not change the type. The type only selects the directory, together with
        // oldName.
        if (TextUtils.isEmpty(newListName)
                || TextUtils.isEmpty(type)
                || TextUtils.isEmpty(oldName)) {
            return false;
        }
        // 根据OldName 与type查询
        List<DirectoryBean> lists = queryDirectory(
                DirectoryBeanDao.Properties.ListName.eq(oldName),
                DirectoryBeanDao.Properties.ListType.eq(type));
        if (lists != null && !lists.isEmpty()) {
            // Only the first sorted match is renamed, even if several directories share the old
            // name and type.
            DirectoryBean directoryBean = lists.get(0);
            if (directoryBean != null) {
                directoryBean.setListName(newListName);
                directoryBean.setListDescription(desc);
                //根据listId 更新name与 desc
                AbstractDao mDirectoryDao = getDaoSession().getDirectoryBeanDao();
                if (mDirectoryDao != null) {
                    // Songs refer to the directory by listId rather than by name, so they stay
                    // linked after the rename.
                    mDirectoryDao.insertOrReplace(directoryBean);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除歌单
     *
     * @param listName 歌单名
     * @param type     类型
     * @return {@code true} if delete success
     */
    public boolean deleteDirectoryWithName(String listName, String type) {
        LogUtil.log(TAG, "deleteDirectoryWithName name = " + listName + " ,type = " + type);
        if (TextUtils.isEmpty(listName) || TextUtils.isEmpty(type)) {
            return false;
        }
        AbstractDao mDirectoryDao = getDaoSession().getDirectoryBeanDao();
        if (mDirectoryDao != null) {
            QueryBuilder<DirectoryBean> queryBuilder = mDirectoryDao.queryBuilder();
            if (queryBuilder != null) {
                QueryBuilder<DirectoryBean> oldBean =
                        queryBuilder.where(DirectoryBeanDao.Properties.ListName.eq(listName),
                                DirectoryBeanDao.Properties.ListType.eq(type));
                List<DirectoryBean> lists = oldBean.list();
                // The listId of each match is read and its songs are handled before the
                // directory call below. Once the directory row is gone, its listId is no longer
                // available. When several directories share the name and type, each one has its
                // songs handled.
                if (lists != null && !lists.isEmpty()) {
                    for (DirectoryBean directoryBean : lists) {
                        // 删除歌单下的所有歌曲
                        deleteMusicWithWhereCondition(
                                ContentBeanDao.Properties.ListNameId.eq(String.valueOf(
                                        directoryBean.getListId())));
                    }
                }
                // The same builder deletes every directory that matches name and type, after their
                // songs. The session is then cleared because the delete bypassed the entity cache.
                oldBean.buildDelete().executeDeleteWithoutDetachingEntities();
                getDaoSession().clear();
                return true;
            }
        }
        return false;
    }

    /**
     * 重新排列歌单下的歌曲顺序
     *
     * @param listName         歌单名
     * @param type             类型
     * @param lpPlayMusicLists 歌单列表
     */
    public void editeMusicOrderWithDirectoryName(String listName, String type,
                                                 List<LPPlayMusicList> lpPlayMusicLists) {
        LogUtil.log(TAG,
                "editeMusicOrderWithDirectoryName : name" + listName + " type = " + type + " list = " + JsonUtils.toJson(lpPlayMusicLists));
        // A null or empty list returns without any change.
        if ((lpPlayMusicLists == null) || lpPlayMusicLists.isEmpty()) {
            return;
        }
        // The reversal happens in place, so the caller's list object changes too. For input [A, B,
        // C], the stored indexes become C=0, B=1, A=2.
        Collections.reverse(lpPlayMusicLists);// 进行反转;
        for (int i = 0; i < lpPlayMusicLists.size(); i++) {
            // Passing true makes saveMusic store i as the index, instead of appending after the
            // existing songs.
            saveMusic(listName, type, lpPlayMusicLists.get(i), i, true);
        }
    }

    /**
     * 查询歌单
     *
     * @param listName 歌单title
     * @return 歌单列表
     */
    public String getDirectoryWithName(String listName) {
        LogUtil.log(TAG, "getDirectoryWithName name = " + listName);
        if (TextUtils.isEmpty(listName)) {
            return "";
        }
        // Matches on name only, so directories of every type with that name are returned.
        return queryDirectoryStr(DirectoryBeanDao.Properties.ListName.eq(listName));
    }

    /**
     * 查询歌单
     *
     * @param listName 歌单title
     * @param type     类型
     * @return 歌单列表
     */
    public String getDirectoryWithName(
            String listName,
            String type
    ) {
        LogUtil.log(TAG, "getDirectoryWithName name = " + listName + " ,type = " + type);
        if (TextUtils.isEmpty(listName) || TextUtils.isEmpty(type)) {
            return "";
        }
        return queryDirectoryStr(
                DirectoryBeanDao.Properties.ListName.eq(listName),
                DirectoryBeanDao.Properties.ListType.eq(type));
    }

    /**
     * 通过类型查询歌单列表
     *
     * @param type 类型
     * @return 歌单列表
     */
    public String getDirectoryWithType(String type) {
        LogUtil.log(TAG, "getDirectoryWithType type = " + type);
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        return queryDirectoryStr(DirectoryBeanDao.Properties.ListType.eq(type));
    }

    /**
     * 获取完整的json
     *
     * @param listName         歌单名
     * @param type             类型
     * @param lpPlayMusicLists 歌单列表
     */
    public String getIntactMusic(String listName, String type,
                                 LPPlayMusicList lpPlayMusicLists) {
        LogUtil.log(TAG,
                "getIntactMusic : name = " + listName + " type = " + type + "\n"
                        + JsonUtils.toJson(lpPlayMusicLists));
        // Name and type are not checked for emptiness here. An empty or null result from
        // queryDirectory leads straight to the empty-string return.
        List<DirectoryBean> lists =
                queryDirectory(DirectoryBeanDao.Properties.ListName.eq(listName),
                        DirectoryBeanDao.Properties.ListType.eq(type));
        if (lists != null && !lists.isEmpty()) {
            AbstractDao mMusicDao = getDaoSession().getContentBeanDao();
            if (mMusicDao != null) {
                QueryBuilder<ContentBean> queryBuilder = mMusicDao.queryBuilder();
                if (queryBuilder != null) {
                    String source = lpPlayMusicLists.getAccount().getSource();
                    // Null account and header fields become empty strings. Each empty one adds no
                    // condition below, so sparser input matches more rows.
                    source = source == null ? "" : source;
                    String userId = lpPlayMusicLists.getAccount().getUserId();
                    userId = userId == null ? "" : userId;
                    String headerId = lpPlayMusicLists.getHeader() != null
                            && lpPlayMusicLists.getHeader().getHeadId() != null
                            ? lpPlayMusicLists.getHeader().getHeadId()
                            : "";
                    String headerTitle = lpPlayMusicLists.getHeader() != null
                            && lpPlayMusicLists.getHeader().getHeadTitle() != null
                            ? lpPlayMusicLists.getHeader().getHeadTitle()
                            : "";
                    // 添加 属性
                    List<WhereCondition> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(source)) {
                        list.add(ContentBeanDao.Properties.Source.eq(source));
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        list.add(ContentBeanDao.Properties.UserId.eq(userId));
                    }
                    if (!TextUtils.isEmpty(headerId)) {
                        list.add(ContentBeanDao.Properties.HeaderId.eq(headerId));
                    }
                    if (!TextUtils.isEmpty(headerTitle)) {
                        list.add(ContentBeanDao.Properties.HeaderTitle.eq(headerTitle));
                    }
                    // The first track's id is added as a condition only for header type 5. For
                    // other types, the match relies on the account and header fields alone.
                    if (lpPlayMusicLists.getHeader() != null
                            && lpPlayMusicLists.getHeader().getHeadType() == 5
                            && lpPlayMusicLists.getList() != null
                            && !lpPlayMusicLists.getList().isEmpty()
                            && lpPlayMusicLists.getList().get(0) != null
                            && !TextUtils.isEmpty(lpPlayMusicLists.getList().get(0).getTrackId())) {
                        list.add(ContentBeanDao.Properties.TrackId.eq(
                                lpPlayMusicLists.getList().get(0).getTrackId()));
                    }
                    // The conditions are copied into an array so they can be passed as varargs
                    // after the ListNameId condition. An empty array adds nothing.
                    WhereCondition[] params = new WhereCondition[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        params[i] = list.get(i);
                    }
                    // The search is limited to songs of the first matched directory.
                    List<ContentBean> directoryList = queryBuilder.where(
                            ContentBeanDao.Properties.ListNameId.eq(String.valueOf(lists.get(0).getListId())),
                            params).list();
                    if (directoryList != null && !directoryList.isEmpty()) {
                        // Returns musicItemData from the first matching row, which is the JSON of
                        // the whole LPPlayMusicList as saved by convertContentBean.
                        return directoryList.get(0) != null
                                ? directoryList.get(0).getMusicItemData() : "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * 查询对应歌单下的所有歌曲
     *
     * @param listName 歌单 title
     * @param type     类型
     * @return 歌单列表
     */
    public String getMusicWithDirectoryName(String listName, String type) {
        LogUtil.log(TAG, "getMusicWithDirectoryName name = " + listName + " ,type = " + type);
        // Serialises the sorted songs. When the directory is missing or an argument is empty, it
        // serialises an empty list.
        return JsonUtils.toJson(queryMusic(listName, type));
    }

    /**
     * 获取歌单下的歌曲
     *
     * @param listName 歌单名
     * @param type     类型
     * @param params     搜索条件
     * @return Music list
     */
    private List<ContentBean> queryMusic(String listName,
                                         String type,
                                         WhereCondition... params) {
        // Starts as an empty list, so callers get an empty list rather than null when nothing is
        // found.
        List<ContentBean> contentBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(listName) && !TextUtils.isEmpty(type)) {
            List<DirectoryBean> listNames
                    = queryDirectory(DirectoryBeanDao.Properties.ListName.eq(listName),
                    DirectoryBeanDao.Properties.ListType.eq(type));
            if (listNames != null && !listNames.isEmpty()) {
                // With no extra conditions, varargs give an empty array, not null, so this branch
                // is taken unless null is passed explicitly.
                if (params != null) {
                    contentBeans = queryContent(
                            ContentBeanDao.Properties.ListNameId.eq(
                                    String.valueOf(listNames.get(0).getListId())),
                            params);
                } else {
                    contentBeans = queryContent(
                            ContentBeanDao.Properties.ListNameId.eq(
                                    String.valueOf(listNames.get(0).getListId())));
                }
                // queryContent returns null when no DAO or builder is available. The null is
                // replaced with an empty list so the sort below, which uses ContentBean's own
                // ordering, has a list to work on.
                if (contentBeans == null) {
                    contentBeans = new ArrayList<>();
                }
                // 排序
                Collections.sort(contentBeans);
                LogUtil.log(TAG, "queryMusic = " + JsonUtils.toJson(contentBeans));
            }
        }
        return contentBeans;
    }

    /**
     * 保存歌曲
     *
     * @param listName         歌单名
     * @param type             类型
     * @param mPlayMusicLists  列表
     * @param position         位置
     * @param isUpdateOrDelete true 时使用传入的位置作为索引
     * @return {@code true} if save success
     */
    private boolean saveMusic(String listName, String type,
                              LPPlayMusicList mPlayMusicLists, int position,
                              boolean isUpdateOrDelete) {
        if (TextUtils.isEmpty(listName) || TextUtils.isEmpty(type)) {
            return false;
        }
        // Returns null when there is no account or source, which fails the save before any
        // directory lookup.
        ContentBean contentBean = convertContentBean(mPlayMusicLists);
        if (contentBean == null) {
            return false;
        }
        List<DirectoryBean> lists = queryDirectory(
                DirectoryBeanDao.Properties.ListName.eq(listName),
                DirectoryBeanDao.Properties.ListType.eq(type));
        // Songs are saved only into an existing directory. An unknown name and type gives false.
        if (lists != null && !lists.isEmpty() && lists.get(0) != null) {
            // 添加索引
            if (!isUpdateOrDelete) {
                // In append mode, the index becomes the current song count. For example, with 3
                // songs stored, the new one gets index 3. With no songs, the caller's position is
                // kept.
                List<ContentBean> musicBeans = queryMusic(listName, type);
                if (!musicBeans.isEmpty()) {
                    position = musicBeans.size();
                }
            }
            // 添加索引
            contentBean.setIndex(position);
            // ListNameId holds the listId as text, the same string form that every query here
            // compares against.
            contentBean.setListNameId(String.valueOf(lists.get(0).getListId()));
            contentBean.setListName(listName);
            contentBean.setListType(type);
            AbstractDao mMusicDao = getDaoSession().getContentBeanDao();
            if (mMusicDao != null) {
                // The row id returned by insertOrReplace is only logged.
                Log.e(TAG, "save success id = " + mMusicDao.insertOrReplace(contentBean));
                return true;
            }
        }
        return false;
    }

    /**
     * 清空歌单下的歌曲
     *
     * @param listName 歌单名
     * @param type     类型
     * @return {@code true} if clear success
     */
    public boolean clearDirectory(String listName, String type) {
        LogUtil.log(TAG, "clearDirectory name = " + listName + " type = " + type);
        if (TextUtils.isEmpty(listName) || TextUtils.isEmpty(type)) {
            return false;
        }
        List<DirectoryBean> list = queryDirectory(
                DirectoryBeanDao.Properties.ListName.eq(listName),
                DirectoryBeanDao.Properties.ListType.eq(type)
        );
        if (list != null && !list.isEmpty()) {
            if (list.get(0) != null) {
                // Only the songs of the first matched directory are removed. The directory row
                // itself stays.
                return deleteMusicWithWhereCondition(
                        ContentBeanDao.Properties.ListNameId.eq(String.valueOf(list.get(0).getListId())));
            }
        }
        return false;
    }

    /**
     * 保存歌单
     *
     * @param listName  歌单名
     * @param type             类型
     * @param musicLists 列表
     * @return {@code true} if save success
     */
    public boolean saveMusicToDirectoryWithName(String listName, String type,
                                                LPPlayMusicList musicLists) {
        LogUtil.log(TAG,
                "saveMusicToDirectoryWithName name = " + listName + " ,type = " + type + " ,lpPlayMusicList = " + musicLists);
        // Starts at position 0 in append mode. saveMusic replaces that with the current song count
        // when the directory already has songs.
        return saveMusic(listName, type, musicLists, 0, false);
    }

    /**
     * 删除该厂商的所有歌曲
     *
     * @param source   厂商
     * @return {@code true} if delete success
     */
    public boolean deleteAllMusicWithSource(String source) {
        LogUtil.log(TAG, "deleteAllMusicWithSource source = " + source);
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        // Removes this source's songs from every directory at once.
        return deleteMusicWithWhereCondition(ContentBeanDao.Properties.Source.eq(source));
    }

    /**
     * 获取该厂商的所有歌曲
     *
     * @param source 厂商
     * @return 歌曲列表
     */
    public String getAllMusicWithSource(String source) {
        LogUtil.log(TAG, "getAllMusicWithSource source = " + source);
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        AbstractDao mMusicDao = getDaoSession().getContentBeanDao();
        if (mMusicDao != null) {
            QueryBuilder<ContentBean> queryBuilder = mMusicDao.queryBuilder();
            if (queryBuilder != null) {
                // Unlike queryMusic, this is not restricted to a directory or user, and not
                // sorted.
                return JsonUtils.toJson(queryBuilder.where(ContentBeanDao.Properties.Source.eq(source)).list());
            }
        }
        return "";
    }

    /**
     * 根据条件删除歌曲
     *
     * @param whereCondition 删除条件
     * @param params         其他条件
     */
    private boolean deleteMusicWithWhereCondition(WhereCondition whereCondition, WhereCondition... params) {
        // Conditions are ANDed. The method returns true whenever the delete ran, even if no row
        // matched.
        AbstractDao mMusicDao = getDaoSession().getContentBeanDao();
        if (mMusicDao != null) {
            QueryBuilder<ContentBean> queryBuilder = mMusicDao.queryBuilder();
            if (queryBuilder != null) {
                // where accepts an empty params array, so the else branch is reached only when
                // null is passed explicitly.
                if (params != null) {
                    queryBuilder.where(whereCondition, params).buildDelete().executeDeleteWithoutDetachingEntities();
                } else {
                    queryBuilder.where(whereCondition).buildDelete().executeDeleteWithoutDetachingEntities();
                }
                // Clearing the session drops cached entities that the SQL delete left behind.
                getDaoSession().clear();
                return true;
            }
        }
        return false;
    }

    /**
     * 删除歌曲
     *
     * @param source   厂商
     * @param userId   用户id
     * @param headerTitle  歌单标题
     * @param headerId 歌单id
     * @param trackId      歌曲id
     * @param listName 歌单名
     * @param type     类型
     * @return {@code true} if delete success
     */
    public boolean deleteMusicWithSource(String source,
                                         String userId,
                                         String headerTitle,
                                         String headerId,
                                         String trackId,
                                         String listName,
                                         String type) {
        LogUtil.log(
                TAG,
                "deleteMusicWithSource source = " + source + " ,headTitle = " + headerTitle + " ,headerId = " + headerId + " ,trackId = " + trackId + " ,name = " + listName
                        + " ,type = " + type);
        // Source, name and type are required. Header title, header id and track id narrow the
        // match only when they are non-empty.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(listName) || TextUtils.isEmpty(type)) {
            return false;
        }
        // An empty userId maps to the default id, matching the value convertContentBean stores for
        // songs without one.
        userId = TextUtils.isEmpty(userId) ? DEFULT_USER_ID : userId;
        List<DirectoryBean> list = queryDirectory(
                DirectoryBeanDao.Properties.ListName.eq(listName),
                DirectoryBeanDao.Properties.ListType.eq(type));
        if (list != null && !list.isEmpty() && list.get(0) != null) {
            // 添加查询条件
            List<WhereCondition> whereConditions = new ArrayList<>();
            whereConditions.add(ContentBeanDao.Properties.ListNameId.eq(String.valueOf(list.get(0).getListId())));//每一个都有的属性
            if (!TextUtils.isEmpty(headerTitle)) {
                whereConditions.add(ContentBeanDao.Properties.HeaderTitle.eq(headerTitle));
            }

            if (!TextUtils.isEmpty(headerId)) {
                whereConditions.add(ContentBeanDao.Properties.HeaderId.eq(headerId));
            }

            if (!TextUtils.isEmpty(trackId)) {
                whereConditions.add(ContentBeanDao.Properties.TrackId.eq(trackId));
            }

            // UserId is always a condition, so songs saved under a different user id for the same
            // source are left alone.
            whereConditions.add(ContentBeanDao.Properties.UserId.eq(userId));//每一个都有的属性

            WhereCondition[] params = new WhereCondition[whereConditions.size()];
            for (int i = 0; i < whereConditions.size(); i++) {
                params[i] = whereConditions.get(i);
            }
            // The final query is Source AND ListNameId AND the optional fields AND UserId. For
            // example, with only trackId given, just that track in this directory for this source
            // and user is removed.
            return deleteMusicWithWhereCondition(ContentBeanDao.Properties.Source.eq(source), params);
        }
        return false;
    }

    /**
     * 删除歌曲
     *
     * @param listName 歌单名
     * @param type     类型
     * @return {@code true} if delete success
     */
    public boolean deleteMusicWithDirectoryName(String listName,
                                                String type,
                                                LPPlayMusicList mPlayMusicLists) {
        if (mPlayMusicLists == null) {
            return false;
        }
        // Stays empty when the list is empty. Then no track condition is added, and the delete is
        // narrowed only by the header and user.
        String musicId = "";
        if (mPlayMusicLists.getList() != null && !mPlayMusicLists.getList().isEmpty()) {
            musicId = mPlayMusicLists.getList().get(0).getTrackId();
        }
        return deleteMusicWithSource(mPlayMusicLists.getAccount().getSource(),
                mPlayMusicLists.getAccount().getUserId(),
                mPlayMusicLists.getHeader().getHeadTitle(),
                mPlayMusicLists.getHeader().getHeadId(),
                musicId,
                listName,
                type);
    }

    /**
     * 判断是否含有一首歌曲
     *
     * @param listName 歌单名
     * @param type     类型
     * @return {@code true} if have One Music Listes
     */
    public boolean isHaveMusicWithDirectoryName(String listName,
                                                String type,
                                                LPPlayMusicList mPlayMusicLists) {
        LogUtil.log(TAG,
                "isHaveMusicWithDirectoryName : name = " + listName + " type = " + type + "\n"
                        + JsonUtils.toJson(mPlayMusicLists));
        // Existence is judged by getIntactMusic returning a non-empty string, so a matching row
        // whose musicItemData is empty counts as absent.
        String json = getIntactMusic(listName, type, mPlayMusicLists);

        LogUtil.log(TAG, "intactMusic = " + json);
        return !TextUtils.isEmpty(json);
    }

    /* 歌单搜索*/
    public String searchMusicWithDirectoryName(String listName,
                                               String type,
                                               int albumType,
                                               String inputMusic) {
        // Limits the search to this directory's songs with the given header type whose track name
        // contains inputMusic as a LIKE substring. Any % or _ inside inputMusic acts as a
        // wildcard.
        return JsonUtils.toJson(queryMusic(listName, type,
                ContentBeanDao.Properties.HeaderType.eq(albumType),
                ContentBeanDao.Properties.TrackName.like("%" + inputMusic + "%")));
    }

    ////////////////////////////////////////// 私有

    /**
     * 当前时间
     *
     * @return 时间 str
     */
    private String getCurrentTime() {
        // A new formatter is made on each call, using the device locale and default time zone. In
        // this pattern, milliseconds follow a colon.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Closes the helper and clears its reference. mDaoMaster is left as it is.
     */
    private void closeHelper() {
        if (this.mHelper != null) {
            this.mHelper.close();
            this.mHelper = null;
        }

    }

    /**
     * Clears the session cache and drops the static reference, so the next getDaoSession builds a
     * new session from the existing DaoMaster.
     */
    private void closeDaoSession() {
        if (mDaoSession != null) {
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    /**
     * Copies the fields one to one and stamps the update time. It also keeps the whole account as
     * JSON in accountData.
     */
    private AccountBean convertAccountBean(LPAccount lpAccount) {
        AccountBean accountBean = new AccountBean();
        accountBean.setSource(lpAccount.getSource());
        accountBean.setUserName(lpAccount.getUserName());
        accountBean.setUserPassword(lpAccount.getUserPassword());
        accountBean.setUserId(lpAccount.getUserId());
        accountBean.setToken(lpAccount.getToken());
        accountBean.setRefreshToken(lpAccount.getRefreshToken());
        accountBean.setExpressIn(lpAccount.getExpiredIn());
        accountBean.setUpdate(getCurrentTime());
        accountBean.setAccountData(JsonUtils.toJson(lpAccount));
        return accountBean;
    }

    /**
     * 转换为 ContentBean，账号或厂商为空时返回 null
     */
    private ContentBean convertContentBean(LPPlayMusicList mPlayMusicLists) {
        if (mPlayMusicLists == null
                || mPlayMusicLists.getAccount() == null
                || TextUtils.isEmpty(mPlayMusicLists.getAccount().getSource())) {
            return null;
        }
        ContentBean contentBean = new ContentBean();
        contentBean.setCreateTime(getCurrentTime());
        contentBean.setUserName(mPlayMusicLists.getAccount().getUserName());
        contentBean.setSource(mPlayMusicLists.getAccount().getSource());
        // An empty userId is stored as the default id, so deleteMusicWithSource, which applies the
        // same mapping, can still match the row.
        String userId = TextUtils.isEmpty(mPlayMusicLists.getAccount().getUserId()) ? DEFULT_USER_ID : mPlayMusicLists.getAccount().getUserId();
        contentBean.setUserId(userId);
        // Without a header, the header fields stay unset.
        if (mPlayMusicLists.getHeader() != null) {
            contentBean.setHeaderTitle(mPlayMusicLists.getHeader().getHeadTitle());
            contentBean.setHeaderId(mPlayMusicLists.getHeader().getHeadId());
            contentBean.setHeaderType(mPlayMusicLists.getHeader().getHeadType());
        }
        // 取第一首歌曲的信息
        if (mPlayMusicLists.getList() != null
                && !mPlayMusicLists.getList().isEmpty()) {
            // Only the first item's track fields go into columns. The full list survives only
            // inside musicItemData.
            LPPlayItem lpPlayItem = mPlayMusicLists.getList().get(0);
            if (lpPlayItem != null) {
                contentBean.setTrackName(lpPlayItem.getTrackName());
                contentBean.setTrackId(lpPlayItem.getTrackId());
                contentBean.setTrackArtist(lpPlayItem.getTrackArtist());
                contentBean.setArtistId(lpPlayItem.getArtistId());
                contentBean.setAlbumName(lpPlayItem.getAlbumName());
                contentBean.setTrackImage(lpPlayItem.getTrackImage());
                contentBean.setAlbumId(lpPlayItem.getAlbumId());
            }
        }
        contentBean.setMusicItemData(JsonUtils.toJson(mPlayMusicLists));
        return contentBean;
    }

    /**
     * Results are sorted with DirectoryBean's own ordering, so "first match" elsewhere means first
     * in that order. A null condition lists all directories.
     */
    private List<DirectoryBean> queryDirectory(WhereCondition whereCondition,
                                               WhereCondition... params) {
        List<DirectoryBean> lists = null;
        AbstractDao mDirectoryDao = getDaoSession().getDirectoryBeanDao();
        if (mDirectoryDao != null) {
            QueryBuilder<DirectoryBean> queryBuilder = mDirectoryDao.queryBuilder();
            if (queryBuilder != null) {
                if (whereCondition != null) {
                    lists = queryBuilder.where(whereCondition, params).list();
                } else {
                    lists = queryBuilder.list();
                }
            }
        }
        if (lists != null) {
            Collections.sort(lists);
        }
        LogUtil.log(TAG, "queryDirectory = " + JsonUtils.toJson(lists));
        // Empty results come back as null rather than as an empty list, which is why every caller
        // checks for null.
        if (lists == null || lists.isEmpty()) {
            return null;
        }
        return lists;
    }

    /**
     * Unlike queryDirectory, the result is neither sorted nor turned from empty into null. It is
     * null only when no DAO or builder is available.
     */
    private List<ContentBean> queryContent(WhereCondition cond,
                                           WhereCondition... params) {
        List<ContentBean> contentBeans = null;
        AbstractDao mMusicDao = getDaoSession().getContentBeanDao();
        if (mMusicDao != null) {
            QueryBuilder<ContentBean> queryBuilder = mMusicDao.queryBuilder();
            if (queryBuilder != null) {
                if (cond != null) {
                    if (params != null) {
                        contentBeans = queryBuilder.where(cond, params)
                                .list();
                    } else {
                        contentBeans = queryBuilder
                                .where(cond)
                                .list();
                    }
                } else {
                    //所有内容的情况
                    contentBeans = queryBuilder
                            .list();
                }
            }
        }
        LogUtil.log(TAG, "queryContent = " + contentBeans);
        return contentBeans;
    }

    /**
     * When there are no matching directories, this serialises the null from queryDirectory.
     */
    private String queryDirectoryStr(WhereCondition cond, WhereCondition... params) {
        String str = "";
        List<DirectoryBean> directoryBeanList = queryDirectory(cond, params);
        str = JsonUtils.toJson(directoryBeanList);
        return str;
    }
}
