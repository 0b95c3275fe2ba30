package com.midenex.mall.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.midenex.mall.alipay.pay.PayResult;
import com.midenex.mall.model.home.LikeModel;
import com.midenex.mall.model.home.MoreTypeModel;
import com.midenex.mall.model.mall.MallDetailModel;
import com.midenex.mall.model.mall.MallModel;
import com.midenex.mall.model.mall.MallSlideShowModel;
import com.midenex.mall.net.NullOnEmptyConverterFactory;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The backend's feeds parse into the models the way the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class FeedModelsTest extends PhoneTest {

    private static <T> T feed(String path, Class<T> type) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/data", path)), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, type);
    }

    @Test
    public void feedsParseAsTheScreensReadThem() throws Exception {
        MoreTypeModel home = feed("html/json/idata.json", MoreTypeModel.class);
        assertEquals("1714", home.getMenu().get(0).getClassid());
        assertTrue(home.getIcon().size() >= 4);
        assertTrue(home.getIcon().get(0).getGourl().getUrl().contains("?"));
        assertEquals(3, home.getHotmail().getPiclist().size());
        assertEquals("城市新闻", home.getCitynews().getList().get(0).getGourl().getHeadName());
        assertEquals(201, home.getZhuanti().get(0).getList().get(0).getPid());
        assertEquals(102, home.ituijian.getList().get(0).getInfoid());
        assertEquals(3600, home.jumpad.getShowtime());

        LikeModel page = feed("chanpin/json/1714/product_1714.json", LikeModel.class);
        assertEquals(2, page.getTotalpage());
        assertEquals(1, page.getCurpage());
        assertEquals("1714", page.getPlist().get(0).getCurclassid());

        MallSlideShowModel product = feed("chanpin/1714/json/102.json", MallSlideShowModel.class);
        assertEquals(1, product.getIslimitbuy());
        assertEquals("49.00", product.getLimitbuyprice());
        assertEquals(102, product.getInfoid());
        assertTrue(product.getPiclist().get(0).getBigpic().endsWith(".png"));

        MallModel skus = feed("showsku/201", MallModel.class);
        MallDetailModel sku = skus.sku.get(0);
        assertEquals("1,11", sku.getSpec());
        assertEquals("果径", sku.getSpecs().get(0).getSpec_key());
        assertEquals(12.8f, sku.getPrice(), 0f);
        MallDetailModel copy = new Gson().fromJson(new Gson().toJson(sku), MallDetailModel.class);
        assertEquals(-1, copy.colorPosition);
        assertEquals(-1, copy.sizePosition);

        assertEquals("苹果", feed("html/json/hottags.json", HotKeyModel.class).getKeyword().get(0).getKey());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyBodyGivesNullAndOthersParse() throws Exception {
        NullOnEmptyConverterFactory factory = new NullOnEmptyConverterFactory();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.mall.example/")
                .addConverterFactory(factory).addConverterFactory(GsonConverterFactory.create()).build();
        Converter<ResponseBody, MsgModel> converter = (Converter<ResponseBody, MsgModel>)
                factory.responseBodyConverter(MsgModel.class, new Annotation[0], retrofit);
        MediaType json = MediaType.parse("application/json");
        assertNull(converter.convert(ResponseBody.create(json, "")));
        assertEquals(3, converter.convert(ResponseBody.create(json, "{\"err\":3}")).err);
    }

    @Test
    public void payResultReadsAlipaysAnswer() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{}}");
        raw.put("memo", "处理成功");
        PayResult result = new PayResult(raw);
        assertEquals("9000", result.getResultStatus());
        assertEquals("处理成功", result.getMemo());
        assertTrue(result.getResult().startsWith("{"));
    }
}
