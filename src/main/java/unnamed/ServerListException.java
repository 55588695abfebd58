package unnamed;

/**
 * Runtime exception carrying a message and the exception that caused it.
 */
public class ServerListException extends RuntimeException
{
	public ServerListException(String s, Exception e)
	{
		super(s, e);
	}
}
