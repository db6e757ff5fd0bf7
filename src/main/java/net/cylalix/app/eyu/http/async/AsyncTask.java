package net.cylalix.app.eyu.http.async;

/** The HTTP module's AsyncTask: the platform AsyncTask (background work, result on the main thread). */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
