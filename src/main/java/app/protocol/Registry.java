/*
 * Contract for a counted collection of objects, with a completion callback.
 */
package app.protocol;

public interface Registry {
    public int count();

    public void add(Object obj);

    public void remove(Object obj);

    public static interface Callback2 {
        public void onDone();
    }
}
