package backend;

/** Stand-in for the government backend (placeholder until the server is written). */
public class BackendServer {
    public static synchronized void start() {
    }
}
