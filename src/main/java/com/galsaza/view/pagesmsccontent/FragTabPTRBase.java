package com.galsaza.view.pagesmsccontent;

/**
 * Base of the back-header pages whose content is a pull-to-refresh list. The pages opened from
 * them go into FragTabBackBase.containerId.
 */
public class FragTabPTRBase extends FragTabBackBase {
}
