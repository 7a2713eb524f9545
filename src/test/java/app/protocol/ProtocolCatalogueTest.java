package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selrorix.FenrovelApplication;

@RunWith(RobolectricTestRunner.class)
public class ProtocolCatalogueTest {

    @Before
    public void setUp() {
        new FenrovelApplication().buildApplication(RuntimeEnvironment.getApplication(), null);
    }

    /** The iq stanza the packet is sent as. */
    private static String request(TimeoutHandler handler) {
        return ((TreeNode) handler.resolve("service.host")).getId();
    }

    /** Parses the reply to the handler's request that carries data as its method's content. */
    private static Object reply(TimeoutHandler handler, String host, String ns, String method, String data)
            throws Exception {
        String xml = "<iq id=\"" + handler.getClientToken() + "\" type=\"result\" from=\"" + host + ".server\">"
                + "<query xmlns=\"" + ns + "\"><method name=\"" + method + "\">" + data + "</method></query></iq>";
        return handler.parse(new SettingsStore(XmlDocument.parse(xml)));
    }

    @Test
    public void packetsOfSeveralNamespacesBuildTheirIqAndReadTheirReply() throws Exception {
        ServerData[] packets = { new MagazineSourceTypeList(), new PushRequest(), new WeatherQuery(), new LoginRequest(),
                new BuyGoods(), new CommentListRequest() };
        for (ServerData packet : packets) {
            TimeoutHandler handler = new TimeoutHandler(new SourcePacketMeta(packet));
            String iq = request(handler);
            assertTrue(iq, iq.startsWith("<iq id=\"" + handler.getClientToken() + "\" to=\"" + packet.getHost() + ".host\""));
            assertTrue(iq, iq.contains("<query xmlns=\"" + packet.getPath() + "\"><method name=\"" + packet.getToken() + "\""));
            assertTrue(iq, iq.contains("<" + packet.getKind().name() + ">"));

            Object parsed = reply(handler, packet.getHost(), packet.getPath(), packet.getToken(),
                    "<" + packet.getKind().name() + "/>");
            assertEquals(packet.getClass(), parsed.getClass());
        }
    }

    @Test
    public void escapedTextKeepsNumericReferencesAndRepeatsNothing() {
        assertEquals("a&lt;b&#123;", XmlEscaper.escapeHtml("a<b&#123;"));
    }

    @Test
    public void replyFieldsNestedStoresAndListsAreFilled() throws Exception {
        TimeoutHandler handler = new TimeoutHandler(new SourcePacketMeta(new MagazineSourceTypeList()));
        MagazineSourceTypeList list = (MagazineSourceTypeList) reply(handler, "magazine", "jabber:iq:magazine",
                "simple:magazine:source:type:list", "<simple_magazine_source_type_list_protocol><stl>"
                        + "<magazine_source_type_data><i>t1</i><sl><magazine_source_data><i>s1</i><n>Cities</n>"
                        + "<p><file><path>p/a.png</path><length>12</length></file></p></magazine_source_data></sl>"
                        + "</magazine_source_type_data></stl><st>7</st></simple_magazine_source_type_list_protocol>");
        assertEquals("7", list.getSourceType());
        MagazineSourceTypeData type = (MagazineSourceTypeData) list.getSourceTypeList().get(0);
        assertEquals("t1", type.getId());
        MagazineSourceData source = (MagazineSourceData) ((List) type.getSourceList()).get(0);
        assertEquals("Cities", source.getName());
        assertEquals("p/a.png", source.getPreviewImage().getPath());
        assertEquals("12", source.getPreviewImage().getLength());
    }

    @Test
    public void anErrorReplyBecomesTheErrorDescription() throws Exception {
        TimeoutHandler handler = new TimeoutHandler(new SourcePacketMeta(new MagazineSourceTypeList()));
        String xml = "<iq id=\"" + handler.getClientToken() + "\" type=\"error\" from=\"magazine.server\">"
                + "<query xmlns=\"jabber:iq:magazine\"/><error><info code=\"404\" key=\"unknown\">gone</info></error></iq>";
        ClientInfo error = (ClientInfo) handler.parse(new SettingsStore(XmlDocument.parse(xml)));
        assertEquals("404", error.getOsVersion());
    }

    @Test
    public void aWallpaperResourceKeepsItsParameterMap() {
        WallpaperResourceData resource = new WallpaperResourceData();
        Map params = new HashMap();
        params.put("speed", "2");
        assertTrue(resource.put("paramMap", params));
        assertEquals(params, resource.get("paramMap"));
    }

    @Test
    public void aDownloadKeepsItsTotalSizeWhileItsSpeedChanges() throws Exception {
        NewDownloadTask task = new NewDownloadTask(Looper.getMainLooper());
        RequestCallback callback = new RequestCallback(new Handler(Looper.getMainLooper()), task);
        callback.onLoading(5000L, 1000L, false);
        Thread.sleep(20);
        callback.onLoading(5000L, 3000L, false);
        assertEquals(5000L, callback.getTotalSize());
    }
}
