/*
 * Runs the promotion module's three activity requests through an IConnector, tagging each with a
 * REQUEST_FLAG string. The tag goes to doRequest along with the caller's callback. Each request
 * body creates a new PromotionHttpHelper inside IRequest.execute. The game id, and for the submit
 * call the user name, are read from the presenter when execute runs rather than taken from method
 * arguments.
 */
package com.selvora.sdk;

import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.ActivityIndexBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.utils.Utils;

class PromotionHttp {

    /**
     * 活动列表
     */
    public static final String REQUEST_FLAG_GET_ACTIVITY_INDEX = "getActivityIndex";

    /**
     * 是否可领
     */
    public static final String REQUEST_FLAG_GET_ACTIVITY_APPLY = "getActivityApply";

    /**
     * 领取
     */
    public static final String REQUEST_FLAG_SUBMIT_ACTIVITY_PARAM = "submitActivityParam";

    private IPresenter mPresenter;
    private IConnector mConnector;

    public PromotionHttp(IPresenter presenter, IConnector connector) {
        mPresenter = presenter;
        mConnector = connector;
    }

    /**
     * The helper returns raw JSON, which is parsed here into ActivityIndexBean. roleId must be
     * non-null because the helper calls isEmpty on it; an empty roleId leaves role_id out of the
     * query.
     */
    public void getActivityIndex(int gameId, String userName, String roleId, RequestCallback callback) {
        mConnector.doRequest(REQUEST_FLAG_GET_ACTIVITY_INDEX, new IConnector.IRequest<ActivityIndexBean>() {
            @Override
            public ActivityIndexBean execute() throws Exception {
                String json = new PromotionHttpHelper().getActivityIndex(mPresenter.getGameId(), userName, mPresenter.getDeviceId(), roleId);
                return Utils.fromJson(json, ActivityIndexBean.class);
            }
        }, callback);
    }

    /**
     * The helper already returns a parsed BaseResultBean<Integer>, so no parsing happens here.
     */
    public void hasActivityReward(int gameId, String userName, RequestCallback callback) {
        mConnector.doRequest(REQUEST_FLAG_GET_ACTIVITY_APPLY, new IConnector.IRequest<BaseResultBean<Integer>>() {
            @Override
            public BaseResultBean<Integer> execute() throws Exception {
                return new PromotionHttpHelper().getActivityReward(mPresenter.getGameId(), userName);
            }
        }, callback);
    }

    /**
     * The user name comes from the presenter's current user info, so a user must be known by the
     * time execute runs.
     */
    public void submitRewardAdvance(final String serverId, final String roleId,
                                    final String roleName, final int roleLevel, final String imei, final String doStr,
                                    RequestCallback callback) {
        mConnector.doRequest(REQUEST_FLAG_SUBMIT_ACTIVITY_PARAM, new IConnector.IRequest<BaseResultBean<Integer>>() {
            @Override
            public BaseResultBean<Integer> execute() throws Exception {
                return new PromotionHttpHelper().submitRewardAdvance(mPresenter.getGameId(), mPresenter.getUserInfo().getUname(), serverId, roleId, roleName, roleLevel, imei, doStr);

            }
        }, callback);
    }
}
