/*
 * Keeps one subscription table and one socket for pushed quote frames. Subscribe and unsubscribe
 * calls change the table and then call update(), which either starts a connection or sends the new
 * product list. connect and disconnect switch state by setting active and bumping generation.
 * Socket work runs on one background executor, and a separate reader thread feeds lines back
 * through post. post drops anything from an old connection, then fans frames out to listeners or
 * schedules a retry.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.talrivex.magnifier.model.socket.SocketConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The logged-in quote feed: a TCP text connection to the host of ApiUrls.DOMAIN at
 * ApiUrls.QUOTE_PORT. The client sends "AUTH <token>", then "SUB <codes>" (comma-separated, "*" all
 * products) whenever its subscriptions change; the server sends the SocketConfig frames. Listeners
 * are called on the main thread; a dropped connection is retried every few seconds.
 */
public class QuoteSocketManager {
    private static final String ALL = "*";
    private static final QuoteSocketManager INSTANCE = new QuoteSocketManager();

    /**
     * A single thread runs open, SUB writes and close one at a time, in the order they were
     * queued. A close queued after a connect therefore always closes the socket that open made. A
     * SUB queued during connecting is written after AUTH.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return daemon(runnable);
        }
    });
    /**
     * Maps a product code, or "*", to its listeners. Emptied sets stay here until codes() prunes
     * them.
     */
    private final Map<String, Set<QuoteListener>> subscriptions = new HashMap<>();
    private QuoteListener quoteListener;
    /**
     * Set by connect and cleared by disconnect; while it is false, update() connects instead of
     * sending.
     */
    private boolean active;
    /**
     * Bumped by every connect and disconnect. post drops frames tagged with an older value, so the
     * reader of a closed socket can neither deliver frames nor trigger a retry.
     */
    private int generation;
    private Socket socket;
    private PrintWriter writer;

    /**
     * Every frame goes to onMessage, a quote frame also to onQuote, an error also to onError;
     * onReconnect follows every (re)connection.
     */
    public static abstract class QuoteListener {
        public void onMessage(String frame) {
        }

        public void onQuote(String frame) {
        }

        public void onError(String message) {
        }

        public void onReconnect() {
        }
    }

    public static QuoteSocketManager getInstance() {
        return INSTANCE;
    }

    /**
     * The main listener gets the quotes of every product.
     */
    public void setQuoteListener(QuoteListener listener) {
        // subscribe("") runs first so that the old main listener, still held in quoteListener, is
        // stripped from every set before the new one is registered under "*".
        subscribe("");
        quoteListener = listener;
        subscribe(ALL);
    }

    /**
     * Sets the products of the main listener; "" for none.
     */
    public void subscribe(String codes) {
        // Removes the main listener from every product; the sets it leaves empty are pruned later
        // by codes().
        for (Set<QuoteListener> listeners : subscriptions.values()) {
            listeners.remove(quoteListener);
        }
        // "A,B" adds the main listener to A and to B. "" splits into one empty code, which is
        // skipped. With no main listener nothing is added.
        for (String code : codes.split(",")) {
            if (quoteListener != null && !code.isEmpty()) {
                add(quoteListener, code);
            }
        }
        update();
    }

    public void subscribe(QuoteListener listener, String productCode) {
        add(listener, productCode);
        update();
    }

    /**
     * Drops every listener of that code, the main one included.
     */
    public void unsubscribe(String productCode) {
        subscriptions.remove(productCode);
        update();
    }

    /**
     * Does not close the socket. While connected it sends SUB with an empty list; while
     * disconnected it does nothing.
     */
    public void clear() {
        subscriptions.clear();
        quoteListener = null;
        update();
    }

    public void connect() {
        // A no-op while already active or while logged out.
        if (active || !UserSession.getInstance().isLogin()) {
            return;
        }
        active = true;
        // The generation and the AUTH and SUB lines are captured now, on the calling thread. SUB
        // lists the subscriptions as they stand at this call.
        final int gen = ++generation;
        final String host = Uri.parse(ApiUrls.getBaseUrl()).getHost();
        final int port = ApiUrls.QUOTE_PORT;
        final String auth = "AUTH " + UserSession.getInstance().getToken();
        final String sub = "SUB " + codes();
        io.execute(new Runnable() {
            @Override
            public void run() {
                open(gen, host, port, auth, sub);
            }
        });
    }

    public void disconnect() {
        active = false;
        // Makes any frame still pending from the old connection stale.
        generation++;
        io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ignored) {
                }
                // Cleared on the executor, so SUB writes queued after this find no writer and are
                // skipped.
                socket = null;
                writer = null;
            }
        });
    }

    public void reconnect() {
        disconnect();
        // Works because disconnect clears active at once and queues its close ahead of the new
        // open on the same executor.
        connect();
    }

    public void pause() {
        // Only disconnects. A later connect, or a subscription change through update(), starts the
        // feed again.
        disconnect();
    }

    /**
     * Hands a frame to the listeners it concerns, as if it came from the server.
     */
    void deliver(String frame) {
        boolean quote = frame.startsWith(SocketConfig.QUOTE);
        // For a quote frame the second space-separated word is the product code, and listeners of
        // that code and of "*" receive it. Every other frame goes to all listeners.
        for (QuoteListener listener : listeners(quote ? frame.split(" ", 3)[1] : null)) {
            listener.onMessage(frame);
            if (quote) {
                listener.onQuote(frame);
            } else if (frame.startsWith(SocketConfig.ERROR)) {
                // Passes the text that follows the frame's first two characters.
                listener.onError(frame.substring(2));
            }
        }
    }

    private void add(QuoteListener listener, String code) {
        Set<QuoteListener> listeners = subscriptions.get(code);
        if (listeners == null) {
            // A LinkedHashSet keeps insertion order and ignores a duplicate add, so a listener is
            // called once per code.
            subscriptions.put(code, listeners = new LinkedHashSet<>());
        }
        listeners.add(listener);
    }

    /**
     * The listeners of one product (with those of all products), or every listener for null.
     */
    private Set<QuoteListener> listeners(String code) {
        // Merging into one set means a listener registered both under a code and under "*" is
        // called only once.
        Set<QuoteListener> result = new LinkedHashSet<>();
        for (Map.Entry<String, Set<QuoteListener>> entry : subscriptions.entrySet()) {
            if (code == null || code.equals(entry.getKey()) || ALL.equals(entry.getKey())) {
                result.addAll(entry.getValue());
            }
        }
        return result;
    }

    private String codes() {
        StringBuilder codes = new StringBuilder();
        // Prunes emptied sets through the iterator while listing the rest; the order of the codes
        // follows HashMap and is unspecified.
        for (Iterator<Map.Entry<String, Set<QuoteListener>>> it = subscriptions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Set<QuoteListener>> entry = it.next();
            if (entry.getValue().isEmpty()) {
                it.remove();
            } else {
                // With {"*": {L}, "AB": {}} the result is "*" and the "AB" entry is removed.
                codes.append(codes.length() > 0 ? "," : "").append(entry.getKey());
            }
        }
        return codes.toString();
    }

    /**
     * Connects when there is something to receive, or sends the new subscriptions.
     */
    private void update() {
        final String codes = codes();
        if (!active) {
            // While disconnected, a non-empty list connects, and connect sends its own SUB. An
            // empty list leaves the feed down.
            if (!codes.isEmpty()) {
                connect();
            }
            return;
        }
        io.execute(new Runnable() {
            @Override
            public void run() {
                // The writer is null before open succeeds, after a disconnect, or when open
                // failed. The SUB is then dropped, and the next open sends the current list
                // itself.
                if (writer != null) {
                    writer.println("SUB " + codes);
                }
            }
        });
    }

    private void open(final int gen, String host, int port, String auth, String sub) {
        try {
            // Blocks while connecting, which is why this runs on the executor.
            final Socket s = new Socket(host, port);
            socket = s;
            // Auto-flush makes each println go out immediately.
            writer = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
            writer.println(auth);
            writer.println(sub);
            // A null frame tells post that this connection is up, which fires onReconnect.
            post(gen, null);
            // Reading runs on its own thread, so the executor stays free for SUB writes and close.
            // Lines are posted in the order they arrive.
            daemon(new Runnable() {
                @Override
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                        for (String line; (line = in.readLine()) != null; ) {
                            post(gen, line);
                        }
                        // The end of the stream becomes an error frame, so it takes the same retry
                        // path as a failure.
                        post(gen, SocketConfig.ERROR + "connection closed");
                    } catch (IOException e) {
                        post(gen, SocketConfig.ERROR + e);
                    }
                }
            }).start();
        } catch (IOException e) {
            post(gen, SocketConfig.ERROR + e);
        }
    }

    /**
     * On the main thread, for the current connection only: null = connected, an error = lost
     * (retried), any other frame is delivered.
     */
    private void post(final int gen, final String frame) {
        // All listener calls and generation checks happen on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                if (frame == null) {
                    for (QuoteListener listener : listeners(null)) {
                        listener.onReconnect();
                    }
                    return;
                }
                deliver(frame);
                // An error disconnects, which bumps the generation, and records the new value.
                // After 3000 ms update() reconnects only if no connect or disconnect happened
                // since. For example, an error at generation 4 leaves 5; if the user connects
                // meanwhile, generation becomes 6 and the retry is skipped.
                if (frame.startsWith(SocketConfig.ERROR)) {
                    disconnect();
                    final int lost = generation;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lost == generation) {
                                update();
                            }
                        }
                    }, 3000);
                }
            }
        });
    }

    private static Thread daemon(Runnable runnable) {
        // Daemon threads do not keep the process alive at exit.
        Thread thread = new Thread(runnable, "quote-feed");
        thread.setDaemon(true);
        return thread;
    }
}
