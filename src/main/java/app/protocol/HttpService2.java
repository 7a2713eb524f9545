/*
 * Sends protocol requests through one lazily created shared sender and matches incoming iq packets
 * back to them by the packet's id, which must equal the handler's client token. blockSend
 * registers a CountDownLatch under that token, sends, waits, and then takes the packet the
 * receiver stored for it. asyncSend registers the handler itself, and a receiver thread parses and
 * delivers the reply. The three concurrent maps are shared between callers and the receiver, and
 * blockSend removes its entries before it returns.
 */
package app.protocol;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpService2 implements SendService {
    private static Logger logger = LoggerFactory.getLoggerByClass(HttpService2.class);
    private HandlerSender sender;
    /**
     * Maps a client token to a handler from asyncSend that is waiting for a reply. The entry
     * leaves when the reply arrives or when the delayed cleanup runs.
     */
    private Map asyncHandlers;
    /**
     * Maps a client token to the latch of a blockSend in progress. An incoming packet whose id is
     * here is stored in responses instead of being dispatched.
     */
    private Map latches;
    private ResponseCallback receiver;
    /**
     * Maps a client token to the iq packet received for a blocking call. blockSend reads and
     * removes it after its wait.
     */
    private Map responses;

    /**
     * The server type is ignored; every call uses the single shared sender.
     */
    private HandlerSender getSenderFor(ServerData.ServerType type) {
        return getSender();
    }

    /**
     * Only a SourcePacketMeta source gets a handler, a TimeoutHandler. Any other source gives
     * null, which both send methods treat as nothing to send.
     */
    private ProtocolHandler createHandler(ConfigSource source) {
        TimeoutHandler handler = source instanceof SourcePacketMeta?new TimeoutHandler((SourcePacketMeta)source):null;
        if (handler != null) {
            logger.debug("getIProtocolHandler  SubDomain : {} , Xmlns: {}, Method : {} ,isSimple : {} ,handler :{}", new Object[]{source.getKey(), source.getLabel(), source.getPath(), Boolean.valueOf(true), handler});
        }

        return (ProtocolHandler)handler;
    }

    /**
     * Returns null when the source or handler is missing, on timeout, on error, or when called on
     * a receiver thread. If the source has a listener, it returns true only for a DataStore
     * delivered without error, and false otherwise. With no listener, it returns the parsed result
     * itself.
     */
    public Object blockSend(ConfigSource source, long timeout, ServerData.ServerType type) {
        try {
            // Receiver threads are named http_receiver. The exception thrown here is caught at the
            // end, so such a call only logs and returns null.
            if(Thread.currentThread().getName().startsWith("http_receiver")) {
                throw new RuntimeException("receiver not allow block send");
            }

            if(source != null) {
                ProtocolHandler handler = this.createHandler(source);
                if(handler != null) {
                    String id = handler.getClientToken();
                    logger.info("id:{}", id);
                    long start = System.currentTimeMillis();
                    logger.info("[NewHttpService] blockSend id = {},step1 = {}", id, Long.valueOf(System.currentTimeMillis() - start));

                    try {
                        // The latch must exist before send, so that a fast reply finds the id in
                        // latches and is stored rather than sent down the async path.
                        this.latches.put(id, new CountDownLatch(1));
                        CountDownLatch latch = (CountDownLatch)this.latches.get(id);
                        logger.info("[NewHttpService] blockSend id = {},step2 = {}", id, Long.valueOf(System.currentTimeMillis() - start));
                        this.getSenderFor(type).send(handler);
                        logger.info("[NewHttpService] blockSend id = {},step3 = {}", id, Long.valueOf(System.currentTimeMillis() - start));
                        logger.info("[NewHttpService] blockSend id = {}, timeout = {}", id, Long.valueOf(timeout));
                        // The result of await is not checked. After a timeout, the missing packet
                        // in responses is what makes the method return null.
                        latch.await(timeout, TimeUnit.MILLISECONDS);
                        logger.info("[NewHttpService] blockSend id = {},step4 = {}", id, Long.valueOf(System.currentTimeMillis() - start));
                        PacketPayload callback = source.getListeners();
                        logger.info("[NewHttpService] blockSend id = {},step5 = {}", id, Long.valueOf(System.currentTimeMillis() - start));
                        logger.debug("callback : {}", callback);
                        SettingsStore response = (SettingsStore)this.responses.remove(id);
                        logger.debug("parser:{}", response);
                        if(response != null) {
                            Object result = handler.parse(response);
                            if(callback != null) {
                                if(result != null) {
                                    if(result instanceof ClientInfo) {
                                        try {
                                            callback.registerCallback((ClientInfo)result);
                                        } catch (Exception e) {
                                            logger.errorAuthored(LogTag.nibaogang, e);
                                        }
                                    } else if(result instanceof DataStore) {
                                        try {
                                            callback.register((DataStore)result);
                                            return true;
                                        } catch (Exception e) {
                                            logger.errorAuthored(LogTag.nibaogang, e);
                                        }
                                    } else {
                                        logger.errorAuthored(LogTag.nibaogang, result + "", new Object[0]);
                                    }
                                } else {
                                    logger.errorAuthored(LogTag.nibaogang, "parse packet is null", new Object[0]);
                                }

                                // A ClientInfo result also reaches this line, so it yields false
                                // even when registerCallback succeeds.
                                return false;
                            }

                            return result;
                        }
                    } catch (Exception e) {
                        logger.errorAuthored(LogTag.songwenjun, e);
                    } finally {
                        logger.info("[NewHttpService] blockSend finally");
                        // Clears both entries on every exit. A reply that arrives later finds no
                        // latch, falls to the async lookup, and is dropped unless an async handler
                        // has the same id.
                        this.latches.remove(id);
                        this.responses.remove(id);
                    }
                } else {
                    logger.warn("parameters can\'t create IProtocolHandler");
                }
            } else {
                logger.warn("parameters ==null ");
            }
        } catch (Exception e) {
            logger.errorAuthored(LogTag.nibaogang, e);
        }

        return null;
    }

    /**
     * Creates the ProtocolClient on first use, under the instance lock, passing it this service
     * and the receiver. Later calls return the same instance.
     */
    public HandlerSender getSender() {
        synchronized(this) {
            if(this.sender == null) {
                this.sender = new ProtocolClient(this, this.receiver);
            }

            logger.info("this:{}  sender:{}", this, this.sender);
            return this.sender;
        }
    }

    /**
     * Returns false for a null source or one that yields no handler. The handler is scheduled to
     * run after timeout + 1000 ms, e.g. 6000 ms for a 5000 ms timeout, unless a reply cancels it.
     * It is registered before sending so that a quick reply can find it, and dropped from the
     * map when its time runs out without a reply.
     */
    public boolean asyncSend(ConfigSource source, long timeout, ServerData.ServerType type) {
        boolean sent = false;
        logger.debug("asyncSend pa , type :{}", type);
        if(source != null) {
            final ProtocolHandler handler = this.createHandler(source);
            if(handler != null) {
                handler.setTimeout(timeout);
                TaskExecutor.getInstance().executeFastDelayed(handler, 1000L + timeout);
                TaskExecutor.getInstance().executeFastDelayed(new Runnable() {
                    public void run() {
                        // The two-argument remove drops the entry only while it still maps to this
                        // same handler.
                        HttpService2.this.asyncHandlers.remove(handler.getClientToken(), handler);
                    }
                }, 1000L + timeout);
                this.asyncHandlers.put(handler.getClientToken(), handler);
                this.getSenderFor(type).send(handler);
                sent = true;
            }
        }

        return sent;
    }

    /**
     * Calls send on the shared sender's connection with a null batch instead of a list of
     * handlers.
     */
    public void flush() {
        this.getSender().getConnection().send((List)null);
    }

    public HttpService2() {
        this.asyncHandlers = new ConcurrentHashMap();
        this.latches = new ConcurrentHashMap();
        this.responses = new ConcurrentHashMap();
        // Takes packets from the sender and splits them two ways. Blocking replies go to the
        // waiting blockSend thread, and async replies are parsed on a pool of http_receiver
        // threads.
        this.receiver = new ResponseCallback() {
            private ThreadFactory threadFactory = new ThreadFactory() {
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "http_receiver");
                }
            };
            private ExecutorService executor;

            {
                // The pool has no core threads, no practical upper limit and a SynchronousQueue.
                // Each dispatch runs on an idle thread or a new one, and idle threads end after 6
                // seconds.
                this.executor = new ThreadPoolExecutor(0, 2147483647, 6L, TimeUnit.SECONDS, new SynchronousQueue(), this.threadFactory);
            }

            private void dispatch(final ProtocolHandler handler, final SettingsStore packet) {
                this.executor.execute(new Runnable() {
                    public void run() {
                        long start = System.currentTimeMillis();
                        PacketPayload callback = handler.getCallback();

                        try {
                            Object result = handler.parse(packet);
                            HttpService2.logger.debug("handler:{} parser:{} callback:{} left:{}", new Object[]{handler, packet, callback, Long.valueOf(handler.getRemaining())});
                            // A remaining time of 0 or less means the handler's timeout has
                            // passed, so the parsed result is dropped. Otherwise the pending
                            // delayed run from asyncSend is cancelled before delivery.
                            if(callback != null && handler.getRemaining() > 0L) {
                                TaskExecutor.getInstance().cancel(handler);
                                if(result instanceof ResultCallback) {
                                    callback.registerCallback((ResultCallback)result);
                                } else if(result instanceof DataStore) {
                                    callback.register((DataStore)result);
                                } else {
                                    HttpService2.logger.warn("yanfa_error:" + result);
                                }
                            }
                        } catch (Exception e) {
                            HttpService2.logger.errorAuthored(LogTag.nibaogang, "", e);
                        }

                        // Logs an error banner naming the callback when parsing plus delivery
                        // takes over 2000 ms, e.g. 2500 ms.
                        if(System.currentTimeMillis() - start > 2000L) {
                            HttpService2.logger.errorAuthored(LogTag.nibaogang, "************************************************************", new Object[0]);
                            HttpService2.logger.errorAuthored(LogTag.nibaogang, "******你是一个大坏蛋，占用协议的callback时间太长了******  {}", new Object[]{callback});
                            HttpService2.logger.errorAuthored(LogTag.nibaogang, "************************************************************", new Object[0]);
                        }

                    }
                });
            }

            public void onResponse(DefaultResponse.Status status, List packets) {
                // Every status except OK, IGNORE included, throws here before any packet is
                // examined.
                if(status != DefaultResponse.Status.OK) {
                    HttpService2.logger.info("callback error:{}", status);
                    throw new RuntimeException("type_error");
                } else {
                    Iterator iterator = packets.iterator();

                    while(iterator.hasNext()) {
                        SettingsStore packet = (SettingsStore)iterator.next();

                        try {
                            // Only packets with an iq key are matched, and their id attribute is
                            // looked up as a client token. A failure on one packet is logged and
                            // the loop goes on to the next.
                            if(packet.hasKey(PacketKind.iq.name())) {
                                String id = packet.getString("id");
                                if(HttpService2.this.latches.containsKey(id)) {
                                    HttpService2.logger.debug("id:{} countDownMap", id);
                                    // The packet is stored before the latch is counted down, so
                                    // the woken blockSend finds it in responses.
                                    HttpService2.this.responses.put(id, packet);
                                    ((CountDownLatch)HttpService2.this.latches.get(id)).countDown();
                                } else {
                                    HttpService2.logger.debug("hanldeReceiving ! getCurrentTagName:{}", packet.getToken());
                                    // The handler is removed rather than read, so a second reply
                                    // with the same id finds no handler and is ignored.
                                    ProtocolHandler handler = (ProtocolHandler)HttpService2.this.asyncHandlers.remove(id);
                                    if(handler != null) {
                                        this.dispatch(handler, packet);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            HttpService2.logger.errorAuthored(LogTag.nibaogang, e);
                        }
                    }

                }
            }
        };
    }
}
