/*
 * Part of the mall backend replacement (see MallServer).
 */
package backend;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** useraddress.html: a user's delivery addresses, by act (none lists them). */
class Addresses {

    static Object handle(MallServer.User user, Map<String, String> p) {
        String act = p.getOrDefault("act", "");
        List<Map<String, Object>> list = user.addresses;
        if (act.isEmpty()) {
            if (list.isEmpty()) return MallServer.err(1, "暂无地址,请添加新地址");
            Map<String, Object> answer = MallServer.ok("");
            answer.put("addrlist", list);
            return answer;
        }
        if (act.equals("add")) {
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("infoid", String.valueOf(++MallServer.nextId));
            String error = fill(address, p);
            if (error != null) return MallServer.err(1, error);
            if (list.isEmpty()) address.put("moren", 1);
            list.add(address);
            onlyDefault(list, address);
            return MallServer.ok("添加成功");
        }
        Map<String, Object> address = find(list, p.get("id"));
        if (address == null) return MallServer.err(1, "地址不存在");
        switch (act) {
            case "edit":
                String error = fill(address, p);
                if (error != null) return MallServer.err(1, error);
                onlyDefault(list, address);
                return MallServer.ok("修改成功");
            case "setmoren":
                address.put("moren", 1);
                onlyDefault(list, address);
                return MallServer.ok("设置成功");
            case "dell":
                list.remove(address);
                if ((Integer) address.get("moren") == 1 && !list.isEmpty()) list.get(0).put("moren", 1);
                return MallServer.ok("删除成功");
            default:
                return MallServer.err(1, "参数错误");
        }
    }

    /** Takes the form's fields; an address outside the delivery area is kept but marked. */
    static String fill(Map<String, Object> address, Map<String, String> p) {
        String[] fields = {"ContactMan", "Mobile", "Address", "doorno", "MapMark"};
        for (String field : fields) {
            if (MallServer.blank(p.get(field))) return "请填写完整的地址信息";
        }
        double[] point = MallServer.lngLat(p.get("MapMark"));
        if (point == null) return "地址定位有误";
        address.put("ContactMan", p.get("ContactMan"));
        address.put("Mobile", p.get("Mobile"));
        address.put("Province", p.getOrDefault("Province", ""));
        address.put("Address", p.get("Address"));
        address.put("doorno", p.get("doorno"));
        address.put("mapmark", p.get("MapMark"));
        address.put("moren", "1".equals(p.get("moren")) ? 1 : 0);
        boolean inArea = MallServer.km(point[1], point[0], MallServer.STORE_LAT, MallServer.STORE_LNG) <= MallServer.AREA_KM;
        address.put("isopen", inArea ? "1" : "0");
        address.put("iskaitong", inArea ? "" : "该地址不在配送范围内");
        return null;
    }

    static void onlyDefault(List<Map<String, Object>> list, Map<String, Object> chosen) {
        if ((Integer) chosen.get("moren") != 1) return;
        for (Map<String, Object> other : list) {
            if (other != chosen) other.put("moren", 0);
        }
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
            Map<String, Object> address = it.next();
            if (address.get("infoid").equals(id)) return address;
        }
        return null;
    }
}
