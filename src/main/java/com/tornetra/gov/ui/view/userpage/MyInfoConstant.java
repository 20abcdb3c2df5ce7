/*
 * Parallel arrays: ID[i] and DATA[i] give the id and label of one account-page menu row.
 */
package com.tornetra.gov.ui.view.userpage;

public class MyInfoConstant {
    public static final int[] ID = new int[]{0, 1, 2, 3, 4, 5, 6};

    public static final String[] DATA = new String[]{
            "我的专属网页", "扶贫管理与服务", "我的办件", "移动应用", "我要分享", "关于", "退出登录"};
}
