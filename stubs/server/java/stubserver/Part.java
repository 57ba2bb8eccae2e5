/*
 * Stand-in of the app's remote backend. This interface: one part of the backend (login, files,
 * course tab, discussion, contacts/personal centre, teacher), registered with one line in
 * BackendServer.PARTS. A part keeps no state of its own: its data lives in the Store, under the
 * part's own top-level key of seed.json (read typed with store.data(key, Type.class)).
 */
package stubserver;

public interface Part {
    /** Adds this part's endpoints, e.g. routes.get("/api/Notice/GetNoticeList", this::notices). */
    void register(Routes routes);
}
