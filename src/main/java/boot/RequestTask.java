package boot;

/**
 * Posts the update request to the server and acts on the status code that comes back.
 */
public final class RequestTask implements Task {

    private BootLoaderRequest request;
    private BootstrapController context;

    /**
     * Keeps the session so the callback can hand a response on, release it, or abort it.
     */
    public RequestTask(BootstrapController context) {
        this.context = context;
    }

    /**
     * Runs on a background thread. Posts the request XML to the service URL and returns the filled
     * response to onComplete as its result.
     */
    public final Object execute() throws Throwable {
        context.context.log("RequestTask started " + Thread.currentThread().getName());
        request = new BootLoaderRequest(context);
        BootLoaderRequest http = request;
        BootstrapController session = http.session;
        session.context.log("request url: " + http.serviceUrl);
        session.context.log("request body: " + http.requestXml);

        UpdateConfigHandler response = new UpdateConfigHandler(http.session);
        http.post(http.requestXml, http.serviceUrl, response);

        return response;
    }

    public final void onResult(int state, Object result, Throwable error) {
        // process the server response if the server is available, otherwise abort
        context.context.log("Request Process completed");
        context.context.log("State: " + state);
        // State 1 is the only success path. Any other state treats the error as the outcome.
        switch (state) {
            case 1:
                context.context.log("Request Task Completed Successfully!");
                try {
                    UpdateConfigHandler response = (UpdateConfigHandler) result;
                    int code = response.getCode();
                    switch (code) {
                        case 100: {
                            context.context.log("Server returned code: " + response.getCode());
                            context.context.log(response.getStatusText());
                            // Shadows the field for this block, so the assignments below go to the
                            // same session object.
                            BootstrapController context = this.context;
                            UpdateConfigHandler serverResponse = response;
                            if (serverResponse != null) {
                                // Clears the current task before storing the response, so
                                // scheduleNext moves on to the next step.
                                context.currentTask = null;
                                context.reply = serverResponse;
                                context.scheduleNext();
                            } else {
                                context.context.log("Error getting server response");
                                context.abort();
                            }
                            break;
                        }
                        // 406 means no update is needed. The session is released and the caller
                        // resumes instead of aborting.
                        case 406:
                            context.context.log("Already up to date. Status code: " + code);
                            this.context.release();
                            context.context.onUpToDate();
                            break;
                        default:
                            context.context.log("Got an unexpected code: " + code);
                            this.context.abort();
                            break;
                    }
                } catch (Exception e) {
                    context.context.log("Got an exception handling response. Exiting with error", e);
                    this.context.abort();
                }
                return;

            default:
                context.context.log("Request Failed", error);
                // Only status exceptions are checked for the "nothing to do" codes. Any other
                // throwable aborts.
                if (error instanceof CodedException) {
                    int code = ((CodedException) error).code;
                    switch (code) {
                        // 406, 401 and 4004 all break out to the shared release-and-resume below.
                        // Every other code returns after abort, so it skips that path.
                        case 406:
                            // no update is required
                            context.context.log("Already up to date. Status code: " + code);

                            break;
                        case 4004:
                        case 401:
                            // no update is required
                            context.context.log("No Bootstrap package required. Status code: " + code);

                            break;
                        default:
                            context.context.log("Server status code: " + code);
                            this.context.abort();
                            return;
                    }
                    this.context.release();
                    context.context.onUpToDate();
                } else {
                    context.context.log(error);
                    this.context.abort();
                }
                break;
        }
    }

    public final void cancel() {
        // nothing to do here
    }
}
