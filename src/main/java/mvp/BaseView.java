package mvp;

/**
 * What every presenter may ask of its view: a progress dialog and a short message.
 */
public interface BaseView {

    void showProgress();

    void hideProgress();

    void showToast(String message);

}
