/*
 * Abstract base that adds nothing; subclasses must implement ConnectionCallback themselves.
 */
package app.connection2;

import app.ui2.ConnectionCallback;

public abstract class ConnectionHandler implements ConnectionCallback {

}
