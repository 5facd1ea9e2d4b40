// Stand-in for Facebook Account Kit's AccountKitError: why a request or login failed.
package com.facebook.accountkit;

public final class AccountKitError {
    public enum Type {
        /**
         * Only one error type here; Account Kit's enum has several more.
         */
        LOGIN_INVALIDATED("There is no verified account; log in first");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;
    private final String userFacingMessage;

    public AccountKitError(Type errorType, String userFacingMessage) {
        this.errorType = errorType;
        this.userFacingMessage = userFacingMessage;
    }

    public Type getErrorType() {
        return errorType;
    }

    public String getUserFacingMessage() {
        return userFacingMessage;
    }

    @Override
    public String toString() {
        return errorType + ": " + userFacingMessage;
    }
}
