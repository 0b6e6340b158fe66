/*
 * Declares one callback, tokenLose, taking no arguments and returning nothing.
 */
package galrolin.cd100.com.galrolin.request;

public interface TokenListener {
    void tokenLose();
}
