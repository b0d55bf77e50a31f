/*
 * Exercises Bluetooth printing end to end under Robolectric's shadow Bluetooth. The printer
 * screens list, discover, bond and connect devices, and the page's HybridPlugin entries turn
 * ticket, receipt and TSPL data into bytes. Those bytes are read back from a shadow socket's
 * output sink and compared with bytes built directly by the same templates or PrintHelper. The
 * chosen printer lives in static fields and a process-wide queue, so forgetPrinter clears them
 * around each test. Since the app writes from other threads, tests poll with waitFor and received
 * while idling the main looper instead of reading at once.
 */
package com.elnora.ydp.print;

import static com.elnora.ydp.print.PrintTicketTest.assertHas;
import static com.elnora.ydp.print.PrintTicketTest.seq;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnora.standin.StandInServer;
import com.elnora.ydp.BluetoothConnectActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.print.templates.HPOrderPrintTemplate;
import com.elnora.ydp.print.templates.NormalOrderPrintTemplate;
import com.elnora.ydp.print.templates.OrderPrintTemplate;
import com.elnora.ydp.print.templates.OrderPrintTemplate.PrintPaperSize;
import com.elnora.ydp.util.BluetoothHelper;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.fasterxml.jackson.core.type.TypeReference;
import com.prt.esc.PrinterHelper;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.entity.PrintSetting;
import com.soldevel.network.util.JacksonEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: choosing a printer on the printer screens (shadow Bluetooth) and the page's print entries,
 * checked as bytes on the printer's socket. Receipt footers come from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    /**
     * Address of the printer whose socket sink most tests read the printed bytes from.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Parsed from the screen's own SPP_UUID constant, so sockets created here name the same
     * service record as the app's.
     */
    private static final UUID SPP = UUID.fromString(PrintEquipmentSetActivity.SPP_UUID);
    /**
     * Deliberately left open: TICKET_58 just closes it and so has no pageSize, while TICKET_80
     * adds pageSize PAGE_SIZE_80 first.
     */
    private static final String TICKET = "{\"title\":[{\"content\":[\"销售单\"],\"gravity\":\"center\",\"fontSize\":2}],"
            + "\"middleTitle\":[{\"item\":[\"商品\",\"数量\"]}],\"middleList\":[{\"item\":[\"苹果\",\"2\"]}]";
    private static final String TICKET_58 = TICKET + "}";
    private static final String TICKET_80 = TICKET + ",\"pageSize\":\"PAGE_SIZE_80\"}";
    private static final String CUSTOMER_ORDER = "{\"type\":0,\"title\":\"客单\",\"orderNum\":\"NO9\",\"orderDetails\":"
            + "[{\"productName\":\"苹果\",\"count\":2,\"price\":\"4.50\",\"amount\":\"9.00\"}],\"orderAmount\":\"9.00\"}";
    private static final String SALE_ORDER = "{\"type\":1,\"title\":\"退款单\",\"orderNum\":\"NO8\",\"orderAmount\":\"-5.00\","
            + "\"orderPayDetails\":[{\"payment\":\"1\",\"paymentName\":\"微信支付\",\"payAmount\":\"-5.00\"}]}";

    /**
     * The default shadow adapter, enabled in setUp; some tests switch it off to check what the app
     * does without Bluetooth.
     */
    private BluetoothAdapter adapter;

    /** The chosen printer and its links are process-wide: each test starts and ends without them. */
    @Before
    @After
    public void forgetPrinter() {
        PrintEquipmentSetActivity.mBluetoothDeviceVo = null;
        // Disconnecting the shared queue drops any link a previous test left up, so a test's first
        // print opens a fresh socket.
        PrintQueue.getQueue(RuntimeEnvironment.getApplication()).disconnect();
        BtConnectionHolder.getInstance().setPrinter(null);
        BluetoothHelper.setConnectedDevice(null);
    }

    @Before
    public void setUp() {
        // The footer test later reads its expected footer from StandInServer.start().state as
        // well.
        StandInServer.start();
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // Granted up front so the screens' permission checks pass without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private BluetoothDevice device(String mac, String name) {
        // getRemoteDevice accepts any well-formed address; the shadow lets a name be set,
        // including null for an unnamed device.
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    private static Intent event(String action, BluetoothDevice device) {
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    /**
     * Polls up to 400 times, 10 ms apart, idling the main looper each round so posted callbacks
     * run; the final assert fails the test if the condition still does not hold after roughly four
     * seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the printer received, once length bytes arrived (the print runs on io and main threads). */
    private static byte[] received(InputStream printer, int length) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Up to 800 rounds; a short result is returned as is and then fails the caller's array
        // comparison.
        for (int i = 0; i < 800 && out.size() < length; i++) {
            ShadowLooper.idleMainLooper();
            // Asks for no more than is still missing, so bytes beyond length stay unread; read may
            // return fewer bytes than asked, and only that count is kept.
            byte[] buffer = new byte[Math.min(printer.available(), length - out.size())];
            if (buffer.length == 0) {
                Thread.sleep(10);
            } else {
                out.write(buffer, 0, printer.read(buffer));
            }
        }
        return out.toByteArray();
    }

    private static byte[] ticket(String json, PrintPaperSize paper, boolean hm) {
        OrderPrintVo vo = JacksonEngine.fromJson(json, OrderPrintVo.class);
        // hm picks the HM-A300 template, otherwise the normal one; both get the paper size
        // explicitly rather than from the JSON.
        return hm ? new HPOrderPrintTemplate(vo, paper).getPrintBytes() : new NormalOrderPrintTemplate(vo, paper).getPrintBytes();
    }

    @Test
    public void printerChosenOnTheScreenPrintsThePagesTicket() throws Exception {
        TestSupport.Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        BluetoothDevice printer = device(MAC, "Gprinter GP-80");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        // The sink is taken before anything prints, so whatever the app writes to this device's
        // SPP socket can be read back later.
        InputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(SPP)).getOutputStreamSink();

        page.suite().openBluetoothSetting();
        ShadowLooper.idleMainLooper();
        // openBluetoothSetting only starts the printer screen; the test builds that activity
        // itself from the recorded intent.
        Intent screen = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(BluePrintConnectActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<BluePrintConnectActivity> controller = Robolectric.buildActivity(BluePrintConnectActivity.class, screen).setup();
        BluePrintConnectActivity settings = controller.get();
        ShadowLooper.idleMainLooper();
        ListView bonded = settings.findViewById(R.id.lfsConnected);
        ListView found = settings.findViewById(R.id.lfsUnConnected);
        assertEquals(1, bonded.getCount());
        // Setting up the screen lists the one bonded printer and starts discovery.
        assertTrue(adapter.isDiscovering());
        // discovery reports a named and an unnamed device: the unnamed one is not listed
        settings.sendBroadcast(event(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:66", "Label printer")));
        settings.sendBroadcast(event(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:77", null)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, found.getCount());
        assertEquals("Label printer", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tvEquipment)).getText());

        // the bonded printer is tapped: its serial link comes up and the system reports the connection
        bonded.performItemClick(null, 0, 0);
        assertFalse(adapter.isDiscovering());
        waitFor(() -> PrintQueue.getQueue(settings).getBtService().getState() == 3);
        // The chosen printer is recorded once the system's ACL_CONNECTED broadcast arrives, which
        // the next assert checks by address.
        settings.sendBroadcast(event(BluetoothDevice.ACTION_ACL_CONNECTED, printer));
        ShadowLooper.idleMainLooper();
        assertEquals(MAC, PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice().getAddress());
        View row = bonded.getAdapter().getView(0, null, bonded);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivConnected).getVisibility());
        // The screen is destroyed before printing, so the print below relies on the printer held
        // in static state, not on the screen.
        controller.pause().stop().destroy();

        assertTrue(page.suite().printTicket(TICKET_80));
        OrderPrintVo vo = JacksonEngine.fromJson(TICKET_80, OrderPrintVo.class);
        // For this printer the expected bytes come from the plain OrderPrintTemplate at
        // PAGE_SIZE_80, built from the same JSON the page sent.
        byte[] expected = new OrderPrintTemplate(vo, PrintPaperSize.PAGE_SIZE_80).getPrintBytes();
        assertArrayEquals(expected, received(paper, expected.length));
        // The success toast is shown after the write, so it is waited for as well.
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.toast_print_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ticketsByPrinterNameAndPaperAndTsplLabels() throws Exception {
        HybridPlugin suite = TestSupport.openPage(WebActivity.class, null).suite();
        InputStream paper = shadowOf(adapter.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(SPP)).getOutputStreamSink();

        // a plain name on 80 mm paper: the normal layout over the serial link
        PrintEquipmentSetActivity.mBluetoothDeviceVo = new BluetoothDeviceVo(device(MAC, "POS-80C"), true);
        suite.printTicket(TICKET_80);
        // A POS-80C name with pageSize PAGE_SIZE_80 is expected to yield NORMAL_PAGE_SIZE_80 bytes
        // from the normal template, so the layout depends on the printer's name as well as the
        // ticket.
        byte[] expected = ticket(TICKET_80, PrintPaperSize.NORMAL_PAGE_SIZE_80, false);
        assertArrayEquals(expected, received(paper, expected.length));

        // an HM-A300 on 58 mm paper: through its own SDK's link, made when it was chosen
        BluetoothDevice hm = device("00:11:22:33:44:88", "HM-A300-0a1b");
        // The SDK link is stored in BtConnectionHolder before the device becomes the chosen one;
        // forgetPrinter clears it again after the test.
        BtConnectionHolder.getInstance().setPrinter(PrinterHelper.connectBT(hm.getAddress()));
        PrintEquipmentSetActivity.mBluetoothDeviceVo = new BluetoothDeviceVo(hm, true);
        suite.printTicket(TICKET_58);
        // TICKET_58 names no pageSize, and the expected bytes use PAGE_SIZE_58 with the HM
        // template.
        expected = ticket(TICKET_58, PrintPaperSize.PAGE_SIZE_58, true);
        assertArrayEquals(expected, received(paper, expected.length));

        // TSPL labels arrive as Base64 and go out as they are
        PrintEquipmentSetActivity.mBluetoothDeviceVo = new BluetoothDeviceVo(device(MAC, "POS-80C"), true);
        byte[] label = "SIZE 40 mm,30 mm\r\nTEXT 10,10,\"3\",0,1,1,\"A1\"\r\nPRINT 1\r\n".getBytes("US-ASCII");
        // NO_WRAP keeps the Base64 text on one line inside the JSON string.
        suite.bluetoothPrintTspl("{\"encoding\":\"base64\",\"tspl\":\"" + Base64.encodeToString(label, Base64.NO_WRAP) + "\"}");
        // The decoded label reaches the printer byte for byte, CRLF line endings included.
        assertArrayEquals(label, received(paper, label.length));
    }

    @Test
    public void mainPageReceiptsCarryTheServersFooterAndTheNextOneWaitsForTheNewLink() throws Exception {
        HybridPlugin suite = TestSupport.openPage(MainActivity.class, null).suite();
        BluetoothDevice printer = device(MAC, "Printer-58");
        BluetoothSocket first = printer.createRfcommSocketToServiceRecord(SPP);
        PrintEquipmentSetActivity.mBluetoothDeviceVo = new BluetoothDeviceVo(printer, true);
        List<PrintSetting> footer = JacksonEngine.fromJson(StandInServer.start().state.users.get("demo").printFooter,
                new TypeReference<List<PrintSetting>>() {
                });

        assertTrue(suite.bluetoothPrint(CUSTOMER_ORDER));
        CustomerOrderReceipts customer = JacksonEngine.fromJson(CUSTOMER_ORDER, CustomerOrderReceipts.class);
        customer.setFooter(footer);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Expected bytes come from the same PrintHelper call with the footer set, using a null
        // listener.
        PrintHelper.printCustomerOrderTicket58(customer, expected, null);
        byte[] bytes = received(shadowOf(first).getOutputStreamSink(), expected.size());
        assertArrayEquals(expected.toByteArray(), bytes);
        // The footer line is also checked on its own, so the test fails if neither side carried
        // the server's footer.
        assertHas(bytes, seq(0x1b, 0x61, 2, 0x1b, 0x21, 0x10, "See you soon", 0x0a));

        // closing the receipt's stream ends the link; the printer comes back on a new one, slowly
        shadowOf(first).getInputStreamFeeder().close();
        // Waits until the queue has dropped its connected thread before the next socket is
        // prepared.
        waitFor(() -> PrintQueue.getQueue(RuntimeEnvironment.getApplication()).getBtService().mConnectedThread == null);
        // After the reset, the next createRfcommSocketToServiceRecord gives a new socket for the
        // reconnect instead of the closed first one.
        ShadowBluetoothDevice.reset();
        BluetoothSocket second = printer.createRfcommSocketToServiceRecord(SPP);
        shadowOf(second).blockConnect();
        // printSaleOrder returns true while the connect is still blocked; the 300 ms pause keeps
        // it blocked, so the receipt has to wait for the new link.
        assertTrue(suite.printSaleOrder(SALE_ORDER));
        Thread.sleep(300);
        shadowOf(second).unblockConnect();
        SaleOrderReceipts sale = JacksonEngine.fromJson(SALE_ORDER, SaleOrderReceipts.class);
        sale.setFooter(footer);
        expected.reset();
        PrintHelper.printSaleOrderTicket58(sale, expected, null);
        // The whole sale receipt, footer included, arrives on the second socket once its connect
        // is let through.
        assertArrayEquals(expected.toByteArray(), received(shadowOf(second).getOutputStreamSink(), expected.size()));
    }

    @Test
    public void withoutAPrinterThePrintTipsOpenThePrinterScreen() throws Exception {
        TestSupport.Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        HybridPlugin suite = page.suite();

        // With no printer chosen the call still returns true but shows the tips dialog instead of
        // printing.
        assertTrue(suite.printTicket(TICKET_58));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.print_attention_text),
                ((TextView) tips.findViewById(R.id.msgView)).getText().toString());
        // Confirming the tips opens the printer screen.
        tips.findViewById(R.id.confirmView).performClick();
        assertEquals(BluePrintConnectActivity.class.getName(),
                shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());

        // a chosen printer with Bluetooth off
        PrintEquipmentSetActivity.mBluetoothDeviceVo = new BluetoothDeviceVo(device(MAC, "Printer-58"), true);
        adapter.disable();
        suite.bluetoothPrint(CUSTOMER_ORDER);
        // A different dialog that is still showing marks a new prompt for Bluetooth being off, not
        // the earlier tips.
        assertTrue(ShadowDialog.getLatestDialog() != tips && ShadowDialog.getLatestDialog().isShowing());

        // unreadable print data is refused
        assertFalse(suite.printTicket("{"));
        assertFalse(suite.bluetoothPrint("["));
        assertFalse(suite.printSaleOrder("no"));
        // Bluetooth goes back on first, so the TSPL request is refused for its hex encoding, not
        // for the adapter.
        adapter.enable();
        suite.bluetoothPrintTspl("{\"encoding\":\"hex\",\"tspl\":\"5052\"}");
        ShadowLooper.idleMainLooper();
        // Four toasts by this point, the latest being the parameter error from the hex TSPL
        // request.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_exception_error_params), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printerScreenPairsAFoundDeviceAndForgetsADisconnectedPrinter() throws Exception {
        BluetoothDevice printer = device(MAC, "Gprinter GP-58");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        // Chosen before the screen opens, so the mark on its row must come from the static choice.
        PrintEquipmentSetActivity.mBluetoothDeviceVo = new BluetoothDeviceVo(printer, false);
        PrintEquipmentSetActivity settings = Robolectric.buildActivity(PrintEquipmentSetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView bonded = settings.findViewById(R.id.lfsConnected);
        ListView found = settings.findViewById(R.id.lfsUnConnected);
        // the printer chosen earlier is marked
        assertEquals(View.VISIBLE, bonded.getAdapter().getView(0, null, bonded).findViewById(R.id.ivConnected).getVisibility());

        BluetoothDevice other = device("00:11:22:33:44:66", "Label printer");
        // setCreatedBond(true) makes createBond succeed, so tapping the found row bonds it at
        // once.
        shadowOf(other).setCreatedBond(true);
        settings.sendBroadcast(event(BluetoothDevice.ACTION_FOUND, other));
        ShadowLooper.idleMainLooper();
        found.performItemClick(null, 0, 0);
        assertEquals(BluetoothDevice.BOND_BONDED, other.getBondState());
        settings.sendBroadcast(event(BluetoothDevice.ACTION_BOND_STATE_CHANGED, other)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        ShadowLooper.idleMainLooper();
        // After the BOND_BONDED broadcast the device leaves the found list and is placed first
        // among the bonded ones: 0 found rows, 2 bonded.
        assertEquals(0, found.getAdapter().getCount());
        assertEquals(2, bonded.getAdapter().getCount());
        assertEquals(other, ((BluetoothDeviceVo) bonded.getAdapter().getItem(0)).getDevice());

        settings.sendBroadcast(event(BluetoothDevice.ACTION_ACL_DISCONNECTED, printer));
        ShadowLooper.idleMainLooper();
        // A disconnect of the chosen printer clears the static choice.
        assertNull(PrintEquipmentSetActivity.mBluetoothDeviceVo);
    }

    @Test
    public void bluetoothConnectScreenListsSearchesAndConnects() throws Exception {
        BluetoothDevice printer = device(MAC, "Gprinter GP-58");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        ActivityController<BluetoothConnectActivity> controller = Robolectric.buildActivity(BluetoothConnectActivity.class).setup();
        BluetoothConnectActivity screen = controller.get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TextView search = screen.findViewById(R.id.tv_search);
        assertTrue(adapter.isDiscovering());
        // The searching label and the disabled search view follow this DISCOVERY_STARTED
        // broadcast.
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        settle(list);
        assertEquals(screen.getString(R.string.toast_bluetooth_searching), search.getText().toString());
        assertFalse(search.isClickable());
        screen.sendBroadcast(event(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:66", "Label printer")));
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        settle(list);
        // bonded header, the bonded printer, found header, the found device
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Label printer", ((TextView) list.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());

        // Discovery is cancelled first, so the click below can be seen starting it again.
        adapter.cancelDiscovery();
        search.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isDiscovering());

        // Row 1 is the bonded printer, just under its header.
        list.getChildAt(1).performClick();
        // A socket for the same device and UUID, on which the test watches the app's connection.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString(PrintEquipmentSetActivity.SPP_UUID));
        waitFor(socket::isConnected);
        screen.sendBroadcast(event(BluetoothDevice.ACTION_ACL_CONNECTED, printer));
        settle(list);
        assertEquals(printer, BluetoothHelper.getConnectedDevice());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_connect).getVisibility());
        // leaving the screen closes its link
        controller.pause().stop().destroy();
        assertFalse(socket.isConnected());
    }

    @Test
    public void bluetoothConnectScreenListsPrintersOnceBluetoothIsOnAndEndsAConnectWhenLeft() throws Exception {
        BluetoothDevice printer = device(MAC, "Gprinter GP-58");
        // with Bluetooth off the system lists no bonded device and cannot search
        adapter.disable();
        // The bonded set is emptied by hand to match an adapter that is switched off.
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        ActivityController<BluetoothConnectActivity> controller = Robolectric.buildActivity(BluetoothConnectActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // No search is left running before the count, so the later isDiscovering shows that the
        // STATE_ON broadcast started one.
        adapter.cancelDiscovery();
        settle(list);
        // Two rows while no device is listed; after the state change there are three, one more for
        // the bonded printer.
        assertEquals(2, list.getAdapter().getItemCount());

        // the user turns it on in the system's dialog
        adapter.enable();
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        controller.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        settle(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(adapter.isDiscovering());

        // the screen is left while the printer is still connecting: that socket is closed too
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SPP);
        // Blocking the connect keeps the app's connect in progress while the screen is left.
        shadowOf(socket).blockConnect();
        list.getChildAt(1).performClick();
        waitFor(socket::isConnected);
        controller.pause().stop().destroy();
        shadowOf(socket).unblockConnect();
        // Once the connect is let through after the screen is gone, the socket must still end up
        // closed.
        waitFor(() -> !socket.isConnected());
    }

    @Test
    public void bytesWrittenWhileThePrinterConnectsArePrintedOnceItIsUp() throws Exception {
        BluetoothSocket socket = device(MAC, "Printer-58").createRfcommSocketToServiceRecord(SPP);
        shadowOf(socket).blockConnect();
        PrintQueue queue = PrintQueue.getQueue(RuntimeEnvironment.getApplication());
        queue.tryConnect(MAC);
        // Written before the connect finishes; the queue holds the bytes and sends them once the
        // link is up.
        queue.write(seq("NO9", 0x0a));
        shadowOf(socket).unblockConnect();
        // 4 bytes: the three characters of NO9 and the line feed.
        assertArrayEquals(seq("NO9", 0x0a), received(shadowOf(socket).getOutputStreamSink(), 4));
    }

    /**
     * A RecyclerView that is never laid out creates no child views; measuring and laying it out at
     * 480 by 800 binds the visible rows, so getChildAt can reach them.
     */
    private static void settle(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
