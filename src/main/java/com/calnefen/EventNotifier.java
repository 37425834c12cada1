/*
 * Shows an alert dialog that confirms a game event was sent and checks the role fields that event
 * must carry. notifyEvent picks a title and a field list from the event name. validateFields
 * prints each field through formatField, and uses getRequiredFields to add a red formatError line
 * under any required field that fails its check. The only shared state is the level-up reminder
 * preference, which is read before the dialog is built and cleared by a button on the dialog.
 */
package com.calnefen;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.calnefen.common.bean.UWRoleInfo;
import com.calnefen.common.utils.TextSpanBuilder;

/**
 * 事件通知器 - 负责将游戏事件组装成消息并弹出
 */
public abstract class EventNotifier {
    
    /**
     * 将事件组装成信息并通过弹窗展示给用户
     */
    public static void notifyEvent(String event, UWRoleInfo roleInfo) {
        // The stored reminder preference can silence level-up events and no others; it defaults to
        // true, so they keep showing until the user taps the button added below.
        boolean isLevelUpEvent = "ghw_level_achieved".equals(event);
        boolean shouldRemind = AppPreferences.getInstance().getBoolean(
                "usdk_remind_event_level_up", true);
        
        if (isLevelUpEvent && !shouldRemind) {
            return;
        }
        
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Every dialog message starts with the same success header line, and field lines and any
        // error lines are appended after it.
        TextSpanBuilder spanBuilder = TextSpanBuilder.create().appendTitle("事件发送成功!").newLine();

        String finalEvent;
        switch (event) {
            case "ghw_user_import":
                // nickName is printed here but is not in this event's required list, so its value
                // is shown without any check.
                validateFields(spanBuilder, event, roleInfo, "serverId", "gameUserId", "nickName", "level");
                finalEvent = "<进入游戏服务器>";
                break;
            case "ghw_user_create":
                validateFields(spanBuilder, event, roleInfo, "serverId", "gameUserId", "nickName", "level", "registerTime");
                finalEvent = "<用户创建角色>";
                break;
            case "ghw_user_info_update":
                // serverId, gameUserId and nickName are all required for this event, so all three
                // are shown and checked.
                validateFields(spanBuilder, event, roleInfo, "serverId", "gameUserId", "nickName");
                finalEvent = "<修改游戏角色名>";
                break;
            case "ghw_level_achieved":
                validateFields(spanBuilder, event, roleInfo, "level");
                finalEvent = "<角色等级升级>";
                break;
            default:
                // Prefix order matters: the stage prefix and the tutorial name are tested before
                // the generic self prefix, which would match them too. The substring drops the
                // 15-character prefix, so ghw_self_stage_12 shows stage 12.
                if (event.startsWith("ghw_self_stage_")) {
                    spanBuilder.appendBlack(formatField("关卡", event.substring(15)));
                    finalEvent = "<完成游戏关卡>";
                } else if ("ghw_self_tutorial_completed".equals(event)) {
                    finalEvent = "<新手任务完成>";
                } else if ("ghw_initiated_purchase".equals(event)) {
                    finalEvent = "<用户点击支付>";
                } else if (event.startsWith("ghw_self_")) {
                    // Drops the 9-character prefix, so ghw_self_boss is shown with event name
                    // boss.
                    spanBuilder.appendBlack(formatField("事件名", event.substring(9)));
                    finalEvent = "<自定义事件>";
                } else {
                    // An unknown event still gets a dialog, with an empty title and only the
                    // header line.
                    finalEvent = "";
                }
                break;
        }

        // When no activity is tracked, the dialog is shown on the activity of the last CalneFen
        // call; without one, nothing is displayed.
        Context topActivity = ActivityLifecycleTracker.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = SdkGlobals.getTopActivity();
        }
        if (topActivity == null) {
            return;
        }
        AlertDialog.Builder eventNotifyAlert = new AlertDialog.Builder(
                topActivity != null ? topActivity : SdkGlobals.getContext(),
                android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(finalEvent)
                .setMessage(spanBuilder.build());
        
        if (isLevelUpEvent) {
            // The button writes false to the reminder preference, so from then on the early return
            // above skips every later level-up event.
            eventNotifyAlert.setPositiveButton("不再提醒", (dialog, which) ->
                    AppPreferences.getInstance().putBoolean(
                            "usdk_remind_event_level_up", false));
        }
        eventNotifyAlert.show();
    }
    
    /**
     * 获取事件需检查的字段（必须字段）
     */
    private static String[] getRequiredFields(String event) {
        // A field is checked only when notifyEvent passes it and it is also listed here. Events
        // without a case, tutorial completion included, get an empty array, so none of their
        // fields is flagged.
        switch (event) {
            case "ghw_user_import":
                return new String[]{"serverId", "gameUserId", "level"};
            case "ghw_user_create":
                return new String[]{"serverId", "gameUserId", "nickName", "level", "registerTime"};
            case "ghw_user_info_update":
                return new String[]{"serverId", "gameUserId", "nickName"};
            case "ghw_level_achieved":
                return new String[]{"level"};
            case "ghw_self_tutorial_completed":
            default:
                return new String[]{};
        }
    }
    
    /**
     * 校验并构建字段提示信息
     */
    private static void validateFields(TextSpanBuilder sb, String event, UWRoleInfo roleInfo, String... fields) {
        // Fields are printed in the order the caller gives, and each is followed directly by its
        // error line when it is required and invalid.
        String[] requiredFields = getRequiredFields(event);
        
        for (String field : fields) {
            boolean isRequired = false;
            for (String req : requiredFields) {
                if (req.equals(field)) {
                    isRequired = true;
                    break;
                }
            }
            
            switch (field) {
                case "serverId": {
                    String serverId = roleInfo.getServerId();
                    sb.appendBlack(formatField("serverId", serverId));

                    // Besides an empty value, the literal _unknown also counts as unset.
                    if (isRequired && (TextUtils.isEmpty(serverId) || "_unknown".equals(serverId))) {
                        sb.applyRed();
                        sb.appendBoldRed(formatError("未设置服务器ID"));
                    }
                    break;
                }
                case "gameUserId": {
                    String gameUserId = roleInfo.getGameUserId();
                    sb.appendBlack(formatField("gameUserId", gameUserId));
                    
                    // The checks run in order and add at most one error: empty first, then -1,
                    // then equality with the logged-in SDK user id. The last check is skipped when
                    // there is no login result.
                    if (isRequired) {
                        if (TextUtils.isEmpty(gameUserId)) {
                            sb.applyRed();
                            sb.appendBoldRed(formatError("游戏角色ID设置为空"));
                        } else if ("-1".equals(gameUserId)) {
                            // Only for the import event does the -1 message get an extra note that
                            // -1 is allowed on the first entry to a server.
                            boolean isDevMode = "ghw_user_import".equals(event);
                            sb.applyRed();
                            sb.appendBoldRed(formatError("未设置游戏角色ID" + (isDevMode ? "（如果是首次进服允许为-1，此时忽略该提示）" : "")));
                        } else if (SdkGlobals.getLoginResult() != null && gameUserId.equals(SdkGlobals.getLoginResult().getUserId())) {
                            sb.applyRed();
                            sb.appendBoldRed(formatError("游戏角色ID 不能与 SDK用户ID 相同"));
                        }
                    }
                    break;
                }
                case "nickName": {
                    String nickName = roleInfo.getNickName();
                    sb.appendBlack(formatField("nickName", nickName));
                    
                    if (isRequired && TextUtils.isEmpty(nickName)) {
                        sb.applyRed();
                        sb.appendBoldRed(formatError("游戏角色名不能为空"));
                    }
                    break;
                }
                case "level": {
                    int level = roleInfo.getLevel();
                    sb.appendBlack(formatField("level", level));
                    
                    // Zero is accepted; only negative levels are flagged.
                    if (isRequired && level < 0) {
                        sb.applyRed();
                        sb.appendBoldRed(formatError("游戏角色等级不能小于0"));
                    }
                    break;
                }
                case "registerTime": {
                    long registerTime = roleInfo.getRegisterTime();
                    sb.appendBlack(formatField("registerTime", registerTime));
                    
                    // The check counts decimal digits, so a millisecond value such as
                    // 1234567890123 (13 digits) passes while a 10-digit seconds value fails.
                    if (isRequired && String.valueOf(registerTime).length() != 13) {
                        sb.applyRed();
                        sb.appendBoldRed(formatError("需要13位长度毫秒单位时间戳"));
                    }
                    break;
                }
            }
        }
    }
    
    private static String formatField(String name, Object value) {
        // String concatenation prints null as the text null, so formatField("level", 5) gives ▪
        // level: '5' and a missing nickName gives ▪ nickName: 'null'.
        return "▪ " + name + ": '" + value + "'";
    }
    
    /**
     * 格式化错误消息
     */
    private static String formatError(String msg) {
        String prefix = "  ➢ 校验异常：";
        return prefix + msg;
    }
}
