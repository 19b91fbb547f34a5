/*
 * execute builds a BootLoaderRequest from the controller, logs its URL and body, and posts it with
 * an UpdateConfigHandler that collects the reply. It returns that handler. onResult then branches
 * on status and reply code. Code 100 hands the reply to the controller and schedules the next
 * step. A 406, from either path, releases and reports up to date. Other codes or errors abort.
 */
package boot;

/**
 * Posts the update request to the server and acts on the status code that comes back.
 */
public final class RequestTask implements Task {

    private BootLoaderRequest request;
    private BootstrapController session;

    public RequestTask(BootstrapController session) {
        this.session = session;
    }

    /**
     * Any exception while building or posting the request leaves execute uncaught.
     */
    public final Object execute() throws Throwable {
        session.context.log("RequestTask started " + Thread.currentThread().getName());
        request = new BootLoaderRequest(session);
        session.context.log("request url: " + request.serviceUrl);
        session.context.log("request body: " + request.requestXml);

        // Built from the request's session, so the handler writes into the same controller.
        UpdateConfigHandler response = new UpdateConfigHandler(request.session);
        request.post(request.requestXml, request.serviceUrl, response);

        return response;
    }

    /**
     * Status 1 is the only success path; any other status is handled as a failure using error.
     */
    public final void onResult(int status, Object result, Throwable error) {
        // process the server response if the server is available, otherwise abort
        session.context.log("Request Process completed");
        session.context.log("State: " + status);
        switch (status) {
            case 1:
                session.context.log("Request Task Completed Successfully!");
                try {
                    UpdateConfigHandler response = (UpdateConfigHandler) result;
                    // A result that is not an UpdateConfigHandler raises ClassCastException here,
                    // which the catch below turns into an abort.
                    int code = response.getCode();
                    switch (code) {
                        case 100: {
                            session.context.log("Server returned code: " + response.getCode());
                            session.context.log(response.getStatusText());
                            if (response != null) {
                                // Clears the finished task and stores the reply before
                                // scheduleNext runs the next step.
                                session.currentTask = null;
                                session.reply = response;
                                session.scheduleNext();
                            } else {
                                session.context.log("Error getting server response");
                                session.abort();
                            }
                            break;
                        }
                        case 406:
                            session.context.log("Already up to date. Status code: " + code);
                            // Release comes before the up-to-date callback.
                            this.session.release();
                            session.context.onUpToDate();
                            break;
                        // Any other code, such as 500, aborts.
                        default:
                            session.context.log("Got an unexpected code: " + code);
                            this.session.abort();
                            break;
                    }
                } catch (Exception e) {
                    session.context.log("Got an exception handling response. Exiting with error", e);
                    this.session.abort();
                }
                // Return keeps the success branch out of the failure handling below.
                return;

            default:
                session.context.log("Request Failed", error);
                // Codes 406, 4004 and 401 break to the shared release and up-to-date tail; any
                // other code aborts and returns, skipping release.
                if (error instanceof CodedException) {
                    int code = ((CodedException) error).code;
                    switch (code) {
                        case 406:
                            // no update is required
                            session.context.log("Already up to date. Status code: " + code);

                            break;
                        case 4004:
                        case 401:
                            // no update is required
                            session.context.log("No Bootstrap package required. Status code: " + code);

                            break;
                        default:
                            session.context.log("Server status code: " + code);
                            this.session.abort();
                            return;
                    }
                    this.session.release();
                    session.context.onUpToDate();
                } else {
                    session.context.log(error);
                    this.session.abort();
                }
                break;
        }
    }

    /**
     * Does nothing, so a post already underway in execute keeps running.
     */
    public final void cancel() {
        // nothing to do here
    }
}
