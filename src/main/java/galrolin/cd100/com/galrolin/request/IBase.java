/*
 * Hook BaseSubscriber calls when an ApiException carries TOKENERR.
 */
package galrolin.cd100.com.galrolin.request;

public interface IBase {
    void logout();
}
