package http;

/** The common base of the http/ request classes. */
public abstract class BaseRequest {
}
