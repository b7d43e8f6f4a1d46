// Stand-in for the support library's RecyclerView, only the types com.melnykov:floatingactionbutton 1.3.0 links against (the app uses androidx's).
package android.support.v7.widget;

public class RecyclerView {

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
