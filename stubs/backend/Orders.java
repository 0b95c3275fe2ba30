/*
 * Part of the mall backend replacement (see MallServer).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The order pages' part: the checkout page submits an order (appinc/dingdan_tijiao.html, token,
 * shopList as the app hands it to the page, addressId), and the order page confirms receipt
 * (appinc/dingdan_shouhuo.html, token, OrderID), which makes its items ready for review.
 */
class Orders {

    static Object create(MallServer.User user, Map<String, String> p) {
        if (Addresses.find(user.addresses, p.get("addressId")) == null) return MallServer.err(1, "请选择收货地址");
        JsonArray shopList;
        try {
            shopList = JsonParser.parseString(p.get("shopList")).getAsJsonArray();
        } catch (Exception e) {
            return MallServer.err(1, "订单商品有误");
        }
        if (shopList.size() == 0) return MallServer.err(1, "订单商品有误");
        MallServer.Order order = new MallServer.Order();
        order.id = ++MallServer.nextId;
        order.userid = user.userid;
        for (JsonElement element : shopList) {
            JsonObject shop = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("itemId", ++MallServer.nextId);
            item.put("infoId", shop.get("infoId").getAsInt());
            item.put("num", shop.get("nowNum").getAsInt());
            item.put("price", shop.get("nowPrice").getAsDouble());
            order.total += shop.get("nowNum").getAsInt() * shop.get("nowPrice").getAsDouble();
            order.items.add(item);
        }
        MallServer.orders.put(order.id, order);
        Messages.add(user, "1", "订单已提交", "订单" + order.id + "待支付", "共" + order.items.size() + "件商品",
                MallServer.BASE + "appinc/dingdan_info.html?id=" + order.id);
        Map<String, Object> answer = MallServer.ok("下单成功");
        answer.put("OrderID", String.valueOf(order.id));
        answer.put("items", order.items);
        return answer;
    }

    static Object receive(MallServer.User user, String orderId) {
        MallServer.Order order = MallServer.orders.get(MallServer.parseLong(orderId));
        if (order == null || order.userid != user.userid || (order.status != 2 && order.status != 3)) {
            return MallServer.err(1, "订单状态有误");
        }
        order.status = 4;
        return MallServer.ok("确认收货成功");
    }
}
