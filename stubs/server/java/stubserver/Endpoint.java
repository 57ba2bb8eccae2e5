/*
 * Stand-in of the app's remote backend. This interface: one endpoint. It returns the reply's
 * Data (any object Gson can write: a Map, a List, a model object, a String, a Boolean, a
 * JsonElement, or null), or a {@link Reply} for a failure status or raw bytes; it may also
 * throw {@link Reply.Failure}.
 */
package stubserver;

public interface Endpoint {
    Object handle(Req req) throws Exception;
}
