package fi.bralarel.lemonaid.service;

public class FirebaseService {

    /**
     * The outcome of a Firebase task: its result, or the exception it failed with.
     */
    public static class Result<T> extends FirebaseServiceResult<T> {
        public Result(T result) {
            super(result);
        }

        public Result(Exception exception) {
            super(exception);
        }
    }
}
