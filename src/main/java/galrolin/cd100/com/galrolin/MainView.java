/*
 * Callbacks MainActivity implements for its spinner, title, back and share controls.
 */
package galrolin.cd100.com.galrolin;

public interface MainView {
    void LoadCompletion();

    void LoadFailure();

    void isShowBack(String url);

    void setTitle(String title);

    void shareUrl(String url);

}
