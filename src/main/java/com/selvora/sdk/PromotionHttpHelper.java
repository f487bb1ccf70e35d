/*
 * Builds signed requests to the reward-activity endpoint on the configured domain and returns
 * either raw JSON or a Gson-parsed BaseResultBean<Integer>. All three calls sign the same way: MD5
 * over game id, user name, Unix seconds and a constant suffix. Each call sends time and sign with
 * its other fields. An action parameter selects the operation on the shared URL; the activity-list
 * call sends none.
 */
package com.selvora.sdk;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.service.BaseService;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class PromotionHttpHelper extends BaseService {

    /**
     * Resolved once, when the class is initialised, so the domain must be set in YJState before
     * first use, and later changes to the domain are not seen.
     */
    protected static final String GET_ACTIVITY_INDEX_URL = YJState.get().getDomain() + "/api/reward_activity/start.php";

    public PromotionHttpHelper() {

    }

    /**
     * 获取活动信息，签名为 gameId + userName + time + key 拼接后 MD5
     *
     * @param gameId
     */
    public String getActivityIndex(int gameId, String userName, String uuid, String roleId) {
        // Seconds, not milliseconds. The same value goes into the signature and the time
        // parameter. Example: gameId 7, userName "u" and time 1700000000 give the MD5 of
        // "7u1700000000" followed by the suffix.
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(gameId + userName + String.valueOf(time) + "SIGN_KEY_PLACEHOLDER");

        Map<String, Object> args = new HashMap<>();
        args.put("game_id", gameId);
        args.put("user_name", userName);
        args.put("uuid", uuid);
        args.put("time", time);
        args.put("sign", sign);
        // A null roleId throws NullPointerException here.
        if (!roleId.isEmpty()) {
            args.put("role_id", roleId);
        }

        return YJHttpUtils.httpGet(GET_ACTIVITY_INDEX_URL, args);
    }

    public BaseResultBean<Integer> getActivityReward(int gameId, String userName) {
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(gameId + userName + String.valueOf(time) + "SIGN_KEY_PLACEHOLDER");

        Map<String, Object> args = new HashMap<>();
        args.put("action", "has_receive");
        args.put("game_id", gameId);
        args.put("user_name", userName);
        args.put("time", time);
        args.put("sign", sign);

        String json = YJHttpUtils.httpGet(GET_ACTIVITY_INDEX_URL, args);
        // The TypeToken keeps the Integer type argument for Gson, which a plain class literal
        // would lose.
        Type type = new TypeToken<BaseResultBean<Integer>>() {
        }.getType();
        return (BaseResultBean<Integer>) Utils.fromJson(json, type);
    }

    /**
     * 提交奖励
     *
     * @param gameId
     * @param userName
     * @param serverId
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param imei
     * @param doStr
     */
    public BaseResultBean<Integer> submitRewardAdvance(int gameId, String userName,
                                                       String serverId, String roleId,
                                                       String roleName, int roleLevel,
                                                       String imei, String doStr) {
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(gameId + userName + String.valueOf(time) + "SIGN_KEY_PLACEHOLDER");

        Map<String, Object> args = new HashMap<>();
        args.put("action", "submit_reward_advance");
        args.put("game_id", gameId);
        args.put("user_name", userName);
        args.put("server_id", serverId);
        args.put("role_id", roleId);
        args.put("role_name", roleName);
        args.put("role_level", roleLevel);
        args.put("imei", imei);
        args.put("do", doStr);
        args.put("time", time);
        args.put("sign", sign);

        // Unlike the other two calls, this one sends its fields with POST.
        String json = YJHttpUtils.httpPost(GET_ACTIVITY_INDEX_URL, args);

        Type type = new TypeToken<BaseResultBean<Integer>>() {
        }.getType();
        return (BaseResultBean<Integer>) Utils.fromJson(json, type);
    }
}
