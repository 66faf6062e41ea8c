/*
 * Exercises the prize-order screens and endpoints under Robolectric, against the test server's
 * store. Each test first calls drawn() to settle one draw into five orders and to put them in
 * different states by editing their store maps. It then signs in as the merchant or the winner.
 * From there it either walks the screens (status tabs, search, detail, shipping form, logistics)
 * or posts to the prize endpoints directly. Results are read back from the same order maps, the
 * shown views, toasts, dialogs and the clipboard.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.ui.activity.FaHuoActivity;
import com.brarolia.mzzj.ui.activity.FahuoSucActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.PrizeManagerDetailActivity;
import com.brarolia.mzzj.ui.activity.WuLiuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.PrizeApi;

import static com.brarolia.mzzj.PrizeTest.dialog;
import static com.brarolia.mzzj.PrizeTest.frames;
import static com.brarolia.mzzj.PrizeTest.post;
import static com.brarolia.mzzj.PrizeTest.refusal;
import static com.brarolia.mzzj.PrizeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Prize orders after the draw, the merchant's and the winner's: the status tabs and the
 * search, an order's detail, shipping, receipt and the logistics.
 */
public class OrdersTest extends AppTest {
    /** Merchant 10101's draw 2001 drawn over five codes of 10001: its orders in tier order. */
    private List<Map<String, Object>> orders;

    /**
     * The orders of 10001 in each state: [0] to redeem, [1] redeemed (to ship), [2] shipped with
     * two logistics steps, [3] received, [4] past its redeem time (expires).
     */
    private void drawn() {
        // Gives 10001 one code in draw 2001; the loop adds four more, numbered "10000" + 2 through
        // 5, so settling yields five orders.
        PrizeTest.joined(server.store, "2001", "10001", "100001");
        for (int i = 2; i <= 5; i++) {
            Map<String, Object> code = new HashMap<>();
            code.put("task_id", "2001");
            code.put("user_id", "10001");
            code.put("code", "10000" + i);
            server.store.insert("prize_codes", code);
        }
        // Puts the draw past its time and then settles it, so the prize_orders rows exist before
        // they are queried.
        PrizeTest.timeUp(server.store, "2001");
        PrizeApi.settle(server.store, server.store.find("prize_draws", "2001"));
        orders = server.store.whereEq("prize_orders", "task_id", "2001");
        // states[i] goes to order i, so order 1 gets 2, order 2 gets 3 and order 3 gets 10;
        // states[0] is never read, and order 0 keeps the status settle gave it.
        int[] states = {0, 2, 3, 10};
        for (int i = 1; i <= 3; i++) {
            orders.get(i).put("exchange_prize_status", states[i]);
            // The address is three parts split by '|'; the detail page and its copy action take
            // the name, phone and street from them.
            orders.get(i).put("address", "张三|13912345678|幸福路1号");
            orders.get(i).put("exchange_prize_time", "2024-07-01 10:00:00");
        }
        // Only orders 2 and 3 get a shipment; "SF100" + i gives tracking numbers SF1002 and
        // SF1003.
        for (int i = 2; i <= 3; i++) {
            orders.get(i).put("delivery_type", "顺丰速运:SF");
            orders.get(i).put("delivery_no", "SF100" + i);
            orders.get(i).put("send_time", "2024-07-02 10:00:00");
        }
        orders.get(3).put("sign_time", "2024-07-04 10:00:00");
        // Order 4's redeem deadline lies in the past; the listing test shows that fetching the
        // orders turns it to status 9.
        orders.get(4).put("invalid_time", "2020-01-01 00:00:00");
        // Both steps are added to order 2 in time order; the screens are expected to show the
        // later one first.
        step(orders.get(2), "已揽收", "2024-07-02 18:00:00");
        step(orders.get(2), "到达上海转运中心", "2024-07-03 08:00:00");
    }

    private void step(Map<String, Object> order, String context, String time) {
        Map<String, Object> step = new HashMap<>();
        step.put("order_id", order.get("id"));
        step.put("context", context);
        step.put("time", time);
        server.store.insert("logistics_steps", step);
    }

    /**
     * Looks up the store id of the order at this index in tier order.
     */
    private String id(int order) {
        return (String) orders.get(order).get("id");
    }

    /** The main screen's tab, then its entry with this label: the screen it opened. */
    private static <T extends Activity> T fromTab(int tab, String label) {
        MainActivity main = start(MainActivity.class);
        // Takes away whatever main started on launch, so that next(main) below returns the screen
        // the label opened.
        shadowOf(main).getNextStartedActivity();
        click(view(main, tab));
        // Lets the tab's content lay out before its entry is searched by text.
        frames();
        click(text(main.getWindow().getDecorView(), label));
        return next(main);
    }

    /** The list of the status tab whose "position" is this status. */
    private static RecyclerView page(FragmentActivity screen, int status) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Position -1 is the tab listing all orders, as the tests' counts show.
            if (fragment.getArguments().getInt("position") == status) return fragment.getView().findViewById(R.id.rv);
        }
        // A missing tab fails the test instead of returning null.
        throw new AssertionError("no tab " + status);
    }

    private static int rows(FragmentActivity screen, int status) {
        return page(screen, status).getAdapter().getItemCount();
    }

    private static void tab(Activity screen, String title) {
        // The title's grandparent is the clickable tab item.
        click((View) text(view(screen, R.id.activity_type_layout), title).getParent().getParent());
    }

    /** The row showing this prize title in the tab's list. */
    private static View row(FragmentActivity screen, int status, String title) {
        frames();
        // Runs frames first so that the list has bound its rows; the row is the title text's
        // grandparent.
        return (View) text(page(screen, status), title).getParent().getParent();
    }

    private static PrizeManagerDetailActivity detail(String orderId, boolean isUser) {
        // isUser selects the winner's view (true) or the merchant's view (false) of the same
        // order.
        return start(PrizeManagerDetailActivity.class, new Intent().putExtra("prizeId", orderId).putExtra("isUser", isUser));
    }

    private static String copied(Context context) {
        // Expects something already copied, and returns the text of the clip's first item.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static NumberPicker wheel(View root) {
        // Searches depth first; a picker nested below the root is returned only if visible, so the
        // dialog's shown wheel is found.
        if (root instanceof NumberPicker) return (NumberPicker) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) root).getChildAt(i));
                if (found != null && found.getVisibility() == View.VISIBLE) return found;
            }
        }
        return null;
    }

    @Test
    public void theMerchantsOrdersByStatusAndKeyword() {
        drawn();
        signIn("13800000101", "abc123");
        FragmentActivity screen = fromTab(R.id.activity_main_tab2_rl, "奖品管理");
        // The all tab holds all five orders, and each state tab holds one.
        assertEquals(5, rows(screen, -1));
        assertEquals(1, rows(screen, 0));
        assertEquals(1, rows(screen, 2));
        assertEquals(1, rows(screen, 3));
        assertEquals(1, rows(screen, 10));
        assertEquals(1, rows(screen, 9));
        // The expired order was moved to 9 in the store just by listing it.
        assertEquals(9, orders.get(4).get("exchange_prize_status"));

        EditText search = view(screen, R.id.search_et);
        search.setText("面膜");
        // The search runs on the IME search action; idle() lets the request and reload finish.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The keyword filters every tab: two prizes match overall, none in the ship tab.
        assertEquals(2, rows(screen, -1));
        assertEquals(0, rows(screen, 2));
        // An exact order number narrows the list to that one order.
        search.setText((String) orders.get(0).get("order_number"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, rows(screen, -1));
        // Clearing the field reloads the unfiltered lists.
        click(view(screen, R.id.clear_iv));
        assertEquals(5, rows(screen, -1));

        tab(screen, "待发货");
        // The ship tab's click moves the pager to index 2, its status.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) view(screen, R.id.vp)).getCurrentItem());
        click(row(screen, 2, "二等奖: 丝绒哑光口红"));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(id(1), opened.getStringExtra("prizeId"));
        // The default here is true, so false proves the extra was set.
        assertFalse(opened.getBooleanExtra("isUser", true));
    }

    @Test
    public void theWinnersOrdersByStatus() {
        drawn();
        // The default sign-in is the account holding the five codes.
        signIn();
        FragmentActivity screen = fromTab(R.id.activity_main_tab3_rl, "我的奖品");
        assertEquals(5, rows(screen, -1));
        assertEquals(1, rows(screen, 3));
        click(row(screen, 3, "二等奖: 丝绒哑光口红"));
        PrizeManagerDetailActivity detail = next(screen);
        // The default is false, so true proves the winner's flag was passed.
        assertTrue(detail.getIntent().getBooleanExtra("isUser", false));
        assertEquals(id(2), detail.getIntent().getStringExtra("prizeId"));
        assertEquals("待收货", shown(detail, R.id.status_tv));
        // the merchant of 10101's draws has none of 10001's orders
        signIn("13800000101", "abc123");
        // Asked about their own orders, the merchant gets none from the user endpoint.
        assertTrue(((List<?>) post("prize/user_orders", "status", "-1")).isEmpty());
    }

    @Test
    public void theMerchantSeesAnOrderCopiesItAndShipsIt() {
        drawn();
        signIn("13800000101", "abc123");
        PrizeManagerDetailActivity page = detail(id(1), false);
        assertEquals("待发货", shown(page, R.id.status_tv));
        assertEquals("中奖人已兑奖，请及时寄出奖品", shown(page, R.id.status_hint_tv));
        // The stored phone is shown grouped 3-4-4.
        assertEquals("139 1234 5678", shown(page, R.id.phone_tv));
        // An order not yet shipped hides the logistics row.
        assertEquals(View.GONE, view(page, R.id.wuliu_rl).getVisibility());
        click(view(page, R.id.copy_message_tv));
        // The copied text joins name and phone with a space and puts the street on a second line.
        assertEquals("张三 139 1234 5678\n地址: 幸福路1号", copied(page));
        click(view(page, R.id.copy_order_tv));
        assertTrue(copied(page).startsWith("订单编号: " + orders.get(1).get("order_number") + "\n中奖时间: "));
        click(view(page, R.id.contact_tv));
        assertEquals("美妆小铺", ((TextView) dialog(R.id.contact_name_tv)).getText().toString());

        click(view(page, R.id.btn_tv));
        FaHuoActivity ship = next(page);
        assertEquals("填写发货信息", shown(ship, R.id.title_tv));
        click(view(ship, R.id.fh_tv));
        // Shipping checks the courier first, then the tracking number.
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        click(view(ship, R.id.name_tv));
        // Index 1 picks the second courier; the server stores the choice as name:code.
        wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(1);
        click(dialog(R.id.tv_submit));
        assertEquals("中通快递", shown(ship, R.id.name_tv));
        click(view(ship, R.id.fh_tv));
        assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) view(ship, R.id.danhao_et)).setText("ZT778899");
        ((EditText) view(ship, R.id.beizhu_et)).setText("易碎");
        click(view(ship, R.id.fh_tv));
        // Shipping posts only after the confirm dialog's right button.
        click(dialog(R.id.confirm_right));
        Map<String, Object> order = orders.get(1);
        // Shipping moves the order from 2 to 3 and stamps send_time.
        assertEquals(3, order.get("exchange_prize_status"));
        assertEquals("中通快递:ZTO", order.get("delivery_type"));
        assertEquals("ZT778899", order.get("delivery_no"));
        assertEquals("易碎", order.get("deliver_remarks"));
        assertNotNull(order.get("send_time"));

        FahuoSucActivity done = next(ship);
        click(view(done, R.id.fahuo_tv));
        FaHuoActivity edit = next(done);
        // The success screen reopens the form as an edit, filled with the saved number.
        assertEquals("修改发货", shown(edit, R.id.title_tv));
        assertEquals("ZT778899", shown(edit, R.id.danhao_et));
        click(view(done, R.id.wuliu_tv));
        WuLiuActivity logistics = next(done);
        assertEquals("快递: 中通快递  ZT778899", shown(logistics, R.id.wuliu_name));
        // The new shipment has no steps, so the logistics screen shows a toast.
        assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
        // a shipped order's 修改发货 keeps its courier's code
        PrizeManagerDetailActivity shipped = detail(id(2), false);
        click(view(shipped, R.id.btn_tv));
        click(view(next(shipped), R.id.fh_tv));
        assertEquals("顺丰速运:SF", orders.get(2).get("delivery_type"));
    }

    @Test
    public void theWinnerFollowsTheLogisticsAndConfirmsReceipt() {
        drawn();
        signIn();
        PrizeManagerDetailActivity page = detail(id(2), true);
        assertEquals("奖品已发出，记得签收", shown(page, R.id.status_hint_tv));
        // The detail page shows the latest step and the courier name without its code.
        assertEquals("到达上海转运中心", shown(page, R.id.wuliu_content));
        assertEquals("顺丰速运", shown(page, R.id.ems_type_content));
        // The winner's view hides the right-hand title area.
        assertEquals(View.GONE, view(page, R.id.title_right_ll).getVisibility());
        click(view(page, R.id.contact_tv));
        assertEquals("小美美妆旗舰店", ((TextView) dialog(R.id.contact_name_tv)).getText().toString());

        click(view(page, R.id.wuliu_rl));
        WuLiuActivity logistics = next(page);
        // Lets the steps list lay out its children before they are read.
        frames();
        assertEquals("快递: 顺丰速运  SF1002", shown(logistics, R.id.wuliu_name));
        RecyclerView steps = view(logistics, R.id.wuliu_rv);
        assertEquals(2, steps.getAdapter().getItemCount());
        // The steps are listed newest first: child 0 is the later step, and child 1 carries the
        // earlier step's time.
        assertEquals("到达上海转运中心", ((TextView) steps.getChildAt(0).findViewById(R.id.item_wuliu_title)).getText().toString());
        assertEquals("2024-07-02 18:00:00", ((TextView) steps.getChildAt(1).findViewById(R.id.item_wuliu_date)).getText().toString());
        click(view(logistics, R.id.wuliu_copy));
        // Copy on the logistics screen puts just the tracking number on the clipboard.
        assertEquals("SF1002", copied(logistics));

        click(view(page, R.id.btn_tv));
        // Receipt is confirmed through the dialog; the order goes from 3 to 10 with a sign_time.
        click(dialog(R.id.confirm_right));
        assertEquals(10, orders.get(2).get("exchange_prize_status"));
        assertNotNull(orders.get(2).get("sign_time"));
        // The page refreshes in place: it shows the completed status, hides the action bar and
        // shows the receipt time row.
        assertEquals("已完成", shown(page, R.id.status_tv));
        assertEquals(View.GONE, view(page, R.id.btn_rl).getVisibility());
        assertEquals(View.VISIBLE, view(page, R.id.receive_time_rl).getVisibility());
    }

    @Test
    public void onlyTheMerchantShipsAndOnlyTheWinnerReceivesInTurn() {
        drawn();
        signIn();
        // The winner can't ship, can't confirm an order not yet shipped, and gets no logistics for
        // it.
        assertEquals("只有发起人可以发货", refusal("prize/add_logistics", "id", id(1), "delivery_type", "a:b", "delivery_no", "1"));
        assertEquals("该奖品当前不能确认收货", refusal("prize/receive", "id", id(1)));
        assertEquals("暂无物流信息", refusal("prize/logistics", "id", id(1)));
        signIn("13800000101", "abc123");
        // The merchant can't confirm receipt; it can't ship an order still to redeem, or the
        // expired one.
        assertEquals("只有中奖人可以确认收货", refusal("prize/receive", "id", id(2)));
        assertEquals("该奖品当前不能发货", refusal("prize/add_logistics", "id", id(0), "delivery_type", "a:b", "delivery_no", "1"));
        assertEquals("该奖品当前不能发货", refusal("prize/add_logistics", "id", id(4), "delivery_type", "a:b", "delivery_no", "1"));
        // a shipped order's shipment changes; it stays shipped, sent when it was
        post("prize/add_logistics", "id", id(2), "delivery_type", "韵达快递:YD", "delivery_no", "YD1");
        assertEquals(3, orders.get(2).get("exchange_prize_status"));
        // Shipping again changes only the shipment; the status stays 3 and send_time keeps its
        // first value.
        assertEquals("2024-07-02 10:00:00", orders.get(2).get("send_time"));
        assertEquals("韵达快递:YD", orders.get(2).get("delivery_type"));
        signIn("13800000102", "abc123");
        // Another merchant can't read this order's logistics.
        assertEquals("无权查看该订单", refusal("prize/logistics", "id", id(2)));
        // The refused shipping of order 0 left it without any shipment.
        assertNull(orders.get(0).get("delivery_type"));
    }
}
