package edu.iu.uis.sit.util.directory.translate;

/**
 * No user could be found for the id that was given.
 */
public class UserNotFoundException extends Exception
{
    public UserNotFoundException(String message)
    {
        super(message);
    }
}
