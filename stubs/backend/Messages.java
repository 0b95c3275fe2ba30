/*
 * Part of the mall backend replacement (see MallServer).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * user_msg and the channel lists behind its listurl: 1 order notices, 2 offers, 3 customer
 * service (showtype 0: a page). Opening a channel marks its messages read.
 */
class Messages {

    static final String[][] CHANNELS = {
            {"1", "订单通知", "1", "1"}, {"2", "优惠活动", "2", "0"}, {"3", "在线客服", "0", "1"}};

    static void add(MallServer.User user, String channel, String title, String intro, String tip, String url) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("channel", channel);
        message.put("pic", MallServer.BASE + "images/pic2.png");
        message.put("title", title);
        message.put("intro", intro);
        message.put("tip", tip);
        message.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        Map<String, String> gourl = new LinkedHashMap<>();
        gourl.put("url", url);
        gourl.put("headName", title);
        message.put("gourl", gourl);
        message.put("read", false);
        user.messages.add(message);
    }

    static Object channels(MallServer.User user) {
        List<Map<String, Object>> msglist = new ArrayList<>();
        int total = 0;
        for (String[] c : CHANNELS) {
            int unread = 0;
            Map<String, Object> last = null;
            for (Map<String, Object> m : user.messages) {
                if (!m.get("channel").equals(c[0])) continue;
                last = m;
                if (!(Boolean) m.get("read")) unread++;
            }
            total += unread;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("icon", MallServer.BASE + "images/pic" + c[0] + ".png");
            row.put("title", c[1]);
            row.put("info", last == null ? "暂无消息" : last.get("title"));
            row.put("time", last == null ? "" : last.get("time"));
            row.put("num", String.valueOf(unread));
            row.put("isguanfang", Integer.parseInt(c[3]));
            row.put("showtype", Integer.parseInt(c[2]));
            row.put("listurl", c[2].equals("0") ? MallServer.BASE + "appinc/kefu.html?token="
                    : MallServer.BASE + "msglist.html?cid=" + c[0] + "&token=");
            msglist.add(row);
        }
        Map<String, Object> answer = MallServer.ok("");
        answer.put("num", String.valueOf(total));
        answer.put("totalnum", String.valueOf(total));
        answer.put("msglist", msglist);
        return answer;
    }

    static Object list(MallServer.User user, String channel) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : user.messages) {
            if (!m.get("channel").equals(channel)) continue;
            m.put("read", true);
            rows.add(0, m);
        }
        Map<String, Object> answer = MallServer.ok("");
        answer.put("msglist", rows);
        return answer;
    }
}
