/*
 * Tests redeeming a won prize to a delivery address and adding, editing, setting default and
 * deleting addresses. won seeds a prize for 10001 through PrizeTest's helpers and returns the
 * user's prize_orders row from the store. The tests read later server changes to that order from
 * this same map. fill types a name, phone and street, then picks an area through the area dialog's
 * submit button. It is static so other screens' tests can reuse it.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.mzzj.ui.activity.DuiJiangActivity;
import com.brarolia.mzzj.ui.activity.DuiJiangSucActivity;
import com.brarolia.mzzj.ui.activity.EditAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.brarolia.mzzj.PrizeTest.dialog;
import static com.brarolia.mzzj.PrizeTest.findEntry;
import static com.brarolia.mzzj.PrizeTest.frames;
import static com.brarolia.mzzj.PrizeTest.refusal;
import static com.brarolia.mzzj.PrizeTest.rows;
import static com.brarolia.mzzj.PrizeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Redeeming a won prize with a delivery address, and the addresses themselves.
 */
public class AddressTest extends AppTest {

    /** 10001 wins the first prize of draw 2003: its order. */
    Map<String, Object> won() {
        // Joins user 10001 to draw 2003 with code 100001 and ends the draw, then posts
        // prize/my_hits before the user's prize_orders row is read.
        PrizeTest.joined(server.store, "2003", "10001", "100001");
        PrizeTest.timeUp(server.store, "2003");
        PrizeTest.post("prize/my_hits");
        return server.store.findBy("prize_orders", "user_id", "10001");
    }

    static void fill(Activity edit, String name, String phone, String street) {
        ((EditText) view(edit, R.id.name_et)).setText(name);
        ((EditText) view(edit, R.id.phone_et)).setText(phone);
        ((EditText) view(edit, R.id.address_d_et)).setText(street);
        // The area row opens a picker; submitting it without a choice keeps its current selection,
        // which the stored addresses show as 北京市 东城区.
        click(view(edit, R.id.address_rl));
        click(dialog(R.id.tv_submit));
    }

    @Test
    public void aWinnerRedeemsWithANewAddressAndTheOrderWaitsForTheMerchant() {
        signIn();
        Map<String, Object> order = won();
        Activity hits = findEntry("中奖记录");
        frames();
        assertNotNull(text(hits.getWindow().getDecorView(), "待兑奖"));
        click(view(hits, R.id.action_tv));
        DuiJiangActivity redeem = next(hits);
        assertEquals(order.get("id"), redeem.getIntent().getStringExtra("prizeId"));
        assertEquals("一等奖:丝绒哑光口红", shown(redeem, R.id.prize_name_tv));
        click(view(redeem, R.id.btn_tv));
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());

        click(view(redeem, R.id.no_address_rl));
        // The for-result request is kept so the edit screen's result can be handed back by hand,
        // since Robolectric does not deliver results between activities itself.
        Intent asked = shadowOf(redeem).peekNextStartedActivityForResult().intent;
        EditAddressActivity edit = next(redeem);
        // The phone is typed with spaces; the order address later holds it as 13912345678.
        fill(edit, "张三", "139 1234 5678", "幸福路1号");
        click(view(edit, R.id.save_tv));
        assertTrue(edit.isFinishing());
        // The first address, saved from the redeem flow, is stored as default.
        assertEquals("1", server.store.findBy("addresses", "name", "张三").get("is_default"));
        assertEquals("北京市 东城区", server.store.findBy("addresses", "name", "张三").get("area"));
        shadowOf(redeem).receiveResult(asked, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("张三", shown(redeem, R.id.name_tv));

        click(view(redeem, R.id.btn_tv));
        click(dialog(R.id.confirm_right));
        // Confirming sets the order's exchange_prize_status to 2 and writes the address as
        // name|phone|area street.
        assertEquals(2, order.get("exchange_prize_status"));
        assertEquals("张三|13912345678|北京市 东城区 幸福路1号", order.get("address"));
        DuiJiangSucActivity done = next(redeem);
        click(view(done, R.id.wuliu_tv));
        assertEquals("小美美妆旗舰店", ((TextView) dialog(R.id.contact_name_tv)).getText().toString());
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        signIn();
        Activity list = findEntry("收货地址");
        assertEquals("暂无收货地址~", shown(list, R.id.public_empty_view));
        click(view(list, R.id.add_address_rl));
        Activity add = next(list);
        // A 7-digit phone is refused on save; after 11 digits the save succeeds, and this address
        // is not default.
        fill(add, "李四", "1391234", "和平路2号");
        click(view(add, R.id.save_tv));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) view(add, R.id.phone_et)).setText("13912345678");
        click(view(add, R.id.save_tv));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.store.findBy("addresses", "name", "李四");
        assertEquals("0", stored.get("is_default"));
        assertEquals(1, rows(list, R.id.address_rv));

        frames();
        click(view(list, R.id.rl));
        Activity edit = next(list);
        // The edit screen shows the stored phone grouped with spaces.
        assertEquals("139 1234 5678", shown(edit, R.id.phone_et));
        // Toggling default writes to the server at once, before any save.
        click(view(edit, R.id.set_default_iv));
        assertEquals("1", stored.get("is_default"));
        ((EditText) view(edit, R.id.name_et)).setText("李四四");
        click(view(edit, R.id.save_tv));
        assertEquals("李四四", stored.get("name"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        frames();
        click(view(list, R.id.address_more_iv));
        // Opens the more sheet, picks delete and confirms; the addresses table ends empty.
        click(text(dialog(R.id.sheet_items).getRootView(), "删除"));
        click(dialog(R.id.confirm_right));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("addresses").isEmpty());
    }

    @Test
    public void aPrizeIsRedeemedOnceByItsWinnerBeforeItExpires() {
        signIn();
        Map<String, Object> order = won();
        assertEquals("该奖品已兑奖", redeemTwice(order));
        // After the status is reset and invalid_time is set in the past, the exchange fails as
        // expired and the status becomes 9.
        order.put("exchange_prize_status", 0);
        order.put("invalid_time", "2020-01-01 00:00:00");
        assertEquals("超过兑奖时间，中奖码已失效", refusal("prize/exchange", "id", order.get("id"), "address", "a|b|c"));
        assertEquals(9, order.get("exchange_prize_status"));
        // Another user asking for this order's detail is refused.
        signIn("13800000102", "abc123");
        assertEquals("无权查看该订单", refusal("prize/order_detail", "id", order.get("id")));
    }

    private static String redeemTwice(Map<String, Object> order) {
        // The first exchange succeeds; refusal returns the server's message for the second.
        PrizeTest.post("prize/exchange", "id", order.get("id"), "address", "a|b|c");
        return refusal("prize/exchange", "id", order.get("id"), "address", "a|b|c");
    }
}
