/*
 * Stand-in for the report server that the SDK sends to (the host given to TeltaTix.start), which
 * is not to be had here. A single-file JDK program that listens on 127.0.0.1:
 *
 *     java stubs/ReportServer.java PORT API_KEY
 *
 * It takes the SDK's report POST on /report, answers 401 when the X-Api-Key header is not
 * API_KEY, 400 when the body is not a JSON object, and otherwise prints the report and answers 200.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ReportServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String apiKey = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status;
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
                status = 401;
            } else if (!isJsonObject(body)) {
                status = 400;
            } else {
                System.out.println(body);
                status = 200;
            }
            System.err.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.err.println("Report server listening on http://127.0.0.1:" + port);
    }

    static boolean isJsonObject(String body) {
        JsonChecker checker = new JsonChecker(body.trim());
        try {
            if (checker.peek() != '{') {
                return false;
            }
            checker.value();
            return checker.pos == checker.text.length();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Walks one JSON value and throws on the first character that does not fit. */
    static final class JsonChecker {
        final String text;
        int pos;

        JsonChecker(String text) {
            this.text = text;
        }

        char peek() {
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            return text.charAt(pos);
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        void expect(char c) {
            skipSpace();
            if (peek() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + pos);
            }
            pos++;
        }

        boolean accept(char c) {
            skipSpace();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        void value() {
            skipSpace();
            char c = peek();
            if (c == '{' || c == '[') {
                pos++;
                char close = (c == '{') ? '}' : ']';
                if (accept(close)) {
                    return;
                }
                do {
                    if (c == '{') {
                        skipSpace();
                        string();
                        expect(':');
                    }
                    value();
                } while (accept(','));
                expect(close);
            } else if (c == '"') {
                string();
            } else if (text.startsWith("true", pos) || text.startsWith("null", pos)) {
                pos += 4;
            } else if (text.startsWith("false", pos)) {
                pos += 5;
            } else {
                int start = pos;
                while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                    pos++;
                }
                Double.parseDouble(text.substring(start, pos));
            }
        }

        void string() {
            expect('"');
            while (peek() != '"') {
                if (text.charAt(pos++) == '\\') {
                    pos++;
                }
            }
            pos++;
        }
    }
}
