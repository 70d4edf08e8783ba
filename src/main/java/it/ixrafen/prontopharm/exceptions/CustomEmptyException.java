package it.ixrafen.prontopharm.exceptions;

/**
 * Raised when the server answers with an empty list that the app cannot do without.
 */
public class CustomEmptyException extends Exception {

    public CustomEmptyException(String message) {
        super(message);
    }
}
