/*
 * Uploads a statistics packet over HTTP and classifies the outcome. send wraps the given content
 * in an iq set packet and walks the configured stat addresses. Each address gets one sendOnce
 * attempt, and a resend result triggers up to three more attempts through sendWithRetry before the
 * next address is tried. sendOnce signs the URL, posts the compressed packet and maps the HTTP
 * status and reply to a SendResult. The static lastServerDate is shared by all calls:
 * fixDateHeader fills it from a 404 reply, and buildSignature prefers it over the local date.
 */
package app.protocol;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

public class StatsReporter {
    /**
     * ok and refuse both end send with true, fatal ends it with false, and resend asks for another
     * attempt.
     */
    public enum SendResult {
        resend, fatal, ok, refuse
    }

    private static Logger log = LoggerFactory.getLoggerByClass(StatsReporter.class);

    private static SendResult parseResponse(String content) {
        XmlNavigator navigator;
        SendResult result = null;
        try {
            navigator = AppContext.getDocumentProvider().createVTDParser(content);
            // Any reply that is not an iq result holding query/method named upload:analysis counts
            // as refused, which send also ends with true, so it is not retried.
            if ("iq".equals(navigator.getRootName())) {
                if ("result".equals(navigator.getAttribute("type"))) {
                    if (navigator.moveToChild("query") && navigator.moveToChild("method")
                            && "upload:analysis".equals(navigator.getAttribute("name"))) {
                        // Only an enable child equal to "false" refuses; any other result of
                        // getChildText, including null, counts as success.
                        boolean success = "false".equals(navigator.getChildText("enable")) ? false : true;
                        if (!success) {
                            log.warn("enable ==false,packet handle failed");
                            result = SendResult.refuse;
                        } else {
                            log.debug("parse result is correct.(206)");
                            result = SendResult.ok;
                        }
                    } else {
                        result = SendResult.refuse;
                    }
                } else {
                    result = SendResult.refuse;
                }
            } else {
                result = SendResult.refuse;
            }
        } catch (VtdParseException e) {
            log.errorAuthored(LogTag.songwenjun, "", e);
            // A body that fails to parse still yields ok, so a 206 reply with malformed XML ends
            // sending with success.
            result = SendResult.ok;
        }
        return result;
    }

    /**
     * Set only by fixDateHeader and never cleared, so after one corrected 404 every later
     * signature in the process uses that server date.
     */
    private static String lastServerDate = null;
    private static int STATUS_REFUSE = 450;
    private static int STATUS_OK = 206;// 分析结果
    private static int STATUS_NOT_FOUND = 404;

    private static SendResult sendOnce(String url, String packetXml, String imei) {
        // With the screen off nothing is posted and the result is fatal, which makes send return
        // false at once.
        boolean is_finished_now = !Network.isScreenOn3();

        if (is_finished_now) {
            log.info("[ConnectNet] [HttpRunnable] is not send , Screen off!");
            return SendResult.fatal;
        }

        SendResult result = SendResult.resend;
        try {
            // The query is appended to this local copy only, so each retry starts again from the
            // bare address and gets a fresh signature.
            url += "?v=2&c=" + AppContext.getServerProvider().getZipChannel().getName() + "&st=" + buildSignature();
            log.info("[statistics] request url :{}", url);
            HttpPost request = new HttpPost(url);
            log.info("[statistics] request content :{}", packetXml);

            byte[] requestBytes = ZipUtils.zipBytes(CodecUtil.encodeUtf8(packetXml));
            List<PlatformParam> nameValuePairs = new ArrayList<PlatformParam>();
            nameValuePairs.add(new PlatformParam("platform", "android"));
            ResponseData response = httpPost(url, requestBytes, nameValuePairs);

            int httpCode = response.getStatusCode();
            log.info("[statistics] response code:{}", httpCode);

            request.abort();
            if (httpCode == STATUS_REFUSE) {
                log.info("server can't,accept");
                result = SendResult.refuse;
            } else if (httpCode == STATUS_OK) {
                packetXml = CodecUtil.decodeUtf8(ZipUtils.readZipStream(getResponseStream(response)));
                log.info("[statistics] response content :{}", packetXml);
                result = parseResponse(packetXml);
            } else if (httpCode == STATUS_NOT_FOUND && fixDateHeader(response)) {
                result = SendResult.resend;
            } else {
                log.errorAuthored(LogTag.songwenjun, "se ua da fa,co = {}", httpCode);
                result = SendResult.fatal;
            }
        } catch (NetworkException e) {
            result = SendResult.fatal;
        } catch (ServiceException e) {
            result = SendResult.resend;
        } catch (Exception e) {
            result = SendResult.fatal;
        }
        return result;
    }

    private static ResponseData httpPost(String url, byte[] requestBytes, List<PlatformParam> nameValuePairs) throws ServiceException {
        try {
            // Every failure of the post is wrapped in ServiceException, so sendOnce treats it as
            // retryable.
            return AppContext.getServerProvider().getHttpService().postRequest(url, requestBytes, nameValuePairs);
        } catch (Exception e) {
            log.errorAuthored(LogTag.songwenjun, "getHttpResponse IOException error!", e);
            throw new ServiceException("getHttpResponse IOException error!", e);
        }

    }

    private static String buildSignature() throws NetworkException {
        try {
            // The signature is the MD5 of a fixed prefix plus a year-month-day date: the stored
            // server date when present, otherwise today's local date from DateFormatter.
            return DigestUtil.md5("pqrs-client-android-" + (lastServerDate == null ?
                    DateFormatter.today() : lastServerDate));
        } catch (Exception e) {
            log.errorAuthored(LogTag.songwenjun, "st get md5 error", e);
            throw new NetworkException();
        }
    }

    private static boolean fixDateHeader(ResponseData response) {
        boolean fixed = true;
        try {
            log.warn("code 404 ,maybe date is wrong");
            Header date = response.getHeader("date_");
            if (date != null) {
                log.info("date_ HEAD exist,date is wrong");
                String date_value = date.getValue();
                log.info("date_ HEAD value is {}", date_value);
                // Keeps the first ten characters, the length of a year-month-day date; a shorter
                // value throws inside substring, is caught below and returns false.
                lastServerDate = date_value.substring(0, 10);
            } else {
                log.warn("can't find 'date_' head !!");
                fixed = false;
            }
        } catch (Exception e) {
            log.errorAuthored(LogTag.songwenjun, "", e);
            fixed = false;
        }
        return fixed;
    }

    public static boolean send(String key, boolean need_ident) {
        String imei = AppContext.getStatusProvider().getUserId();
        if (imei == null) {
            log.warn("[statistics] uid==null, imei==null, can't send!!");
            return false;
        }

        String packetXml = buildPacket(key);
        if (packetXml == null) {
            // A packet that could not be built counts as done: true, with no request made.
            return true;
        }
        log.info("send content :" + packetXml);

        SendResult errno = null;
        String[] urlArr = AppContext.getServerProvider().getAddress(ServerUrls.ServerType.stat);
        // An empty or missing address list skips the loop and falls through to true.
        if (urlArr != null && urlArr.length > 0) {
            for (int i = 0; i < urlArr.length; ++i) {
                log.warn("check ok");
                errno = sendOnce(urlArr[i], packetXml, imei);
                if (errno == SendResult.ok || errno == SendResult.refuse) {
                    return true;
                } else if (errno == SendResult.resend) {
                    errno = sendWithRetry(urlArr[i], packetXml, imei);
                    if (errno == SendResult.resend) {
                        // send returns false here only when the last address also ends in resend;
                        // an earlier address that keeps asking for resend passes control to the
                        // next one, so one address costs at most four sendOnce calls.
                        if (i == urlArr.length - 1) {
                            return false;
                        }
                        continue;
                    } else if (errno == SendResult.fatal) {
                        return false;
                    }
                    return true;
                } else if (errno == SendResult.fatal) {
                    return false;
                }
            }
        }

        return true;
    }

    private static SendResult sendWithRetry(String url, String packetXml, String imei) {
        SendResult result = null;
        // Sleeps two seconds after every resend result, including the third, so three exhausted
        // retries cost at least six seconds.
        for (int i = 0; i < 3; ++i) {
            log.info("try to resend No. {}", i + 1);
            result = sendOnce(url, packetXml, imei);
            if (result == SendResult.ok || result == SendResult.refuse || result == SendResult.fatal) {
                log.info("try to resend No. {} seccessfully! ,  SEND_RESULT : {} ", i + 1, result);
                return result;
            }
            try {
                Thread.sleep(2 * 1000L);
            } catch (InterruptedException e) {
                log.errorAuthored(LogTag.songwenjun, e);
            }
        }
        log.warn("all retry failed!!");
        return SendResult.resend;
    }

    private static InputStream getResponseStream(ResponseData response) throws NetworkException {
        try {
            return new ByteArrayInputStream(response.getBody());
        } catch (IllegalStateException e) {
            log.errorAuthored(LogTag.songwenjun, "getInputStream IllegalStateException error!", e);
            throw new NetworkException("deflate request error!", e);
        }
    }

    private static String buildPacket(String key) {
        String packetXml = null;
        try {
            // No id is given, and the type string must match an IqType name exactly; getId then
            // returns the finished XML.
            IqPacket packet = new IqPacket(null, "upload.service.example", "set");
            packet.setNamespace("jabber:iq:interactive");
            packet.setMethodName("upload:analysis");
            packet.setContent(key);
            packetXml = packet.getId();
        } catch (ConfigException e) {
            log.errorAuthored(LogTag.songwenjun, "appendProtocol packet error!", e);
        }
        return packetXml;
    }

}
