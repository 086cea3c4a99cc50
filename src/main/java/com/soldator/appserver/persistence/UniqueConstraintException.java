package com.soldator.appserver.persistence;

/**
 *
 *  Represents a unique constraint violation on the
 *  database.
 *
 */
public class UniqueConstraintException extends ValueObjectError {

       /**
         * Constructs a UniqueConstraintException with a String description of the failure.
         */
        public UniqueConstraintException(String message) {
                // The message is passed on unchanged to ValueObjectError.
                super(message);

        }
}
