package app.protocol;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each handler's iq stanza by HTTP POST to the iq server address (with the user id and
 * channel as parameters) and hands every iq stanza of the reply to the receiver.
 */
public class ProtocolClient implements HandlerSender {

    private static final Logger logger = LoggerFactory.getLoggerByClass(ProtocolClient.class);

    private final SendService service;
    private final ResponseCallback receiver;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Connection connection = new Connection() {
        private ReportListener listener;

        @Override
        public void setListener(ReportListener listener) {
            this.listener = listener;
        }

        @Override
        public void send(List<ProtocolHandler> handlers) {
            if (handlers != null) {
                for (ProtocolHandler handler : handlers) {
                    ProtocolClient.this.send(handler);
                }
            }
        }

        @Override
        public boolean isConnected() {
            return ServerUrls.getAddress(ServerUrls.ServerType.java_server).length > 0;
        }
    };

    public ProtocolClient(SendService service, ResponseCallback receiver) {
        this.service = service;
        this.receiver = receiver;
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void send(final ProtocolHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(handler);
            }
        });
    }

    private void post(ProtocolHandler handler) {
        String[] addresses = AppContext.getServerProvider().getAddress(ServerUrls.ServerType.java_server);
        if (addresses == null || addresses.length == 0) {
            logger.warn("no iq server address");
            return;
        }
        TreeNode packet = (TreeNode) handler.resolve("service." + AppContext.getStatusProvider().getHost());
        if (packet == null) {
            return;
        }
        String userId = AppContext.getStatusProvider().getUserId();
        String url = addresses[0] + "?userid=" + (userId == null ? "" : userId) + "&channelid="
                + AppContext.getStatusProvider().getChannel();
        try {
            ResponseData response = new HttpSender2().postBytes(url, packet.getId().getBytes("UTF-8"));
            if (response.getStatusCode() != 200 || response.getBody() == null) {
                logger.warn("iq reply status {}", response.getStatusCode());
                return;
            }
            Element root = XmlDocument.parse(response.getBody());
            List<SettingsStore> packets = new ArrayList<SettingsStore>();
            if (PacketKind.iq.name().equals(root.getTagName())) {
                packets.add(new SettingsStore(root));
            } else {
                NodeList stanzas = root.getElementsByTagName(PacketKind.iq.name());
                for (int i = 0; i < stanzas.getLength(); i++) {
                    packets.add(new SettingsStore((Element) stanzas.item(i)));
                }
            }
            receiver.onResponse(DefaultResponse.Status.OK, packets);
        } catch (Exception e) {
            logger.errorAuthored(LogTag.nibaogang, "iq post failed", e);
        }
    }
}
