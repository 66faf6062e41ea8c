package backend;

/**
 * A refused request: the code and message the app shows.
 */
public class ApiError extends RuntimeException {
    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
