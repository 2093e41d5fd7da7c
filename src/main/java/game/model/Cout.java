/*
 * Both methods discard their argument, so every call is a no-op.
 */
package game.model;

public class Cout
{

	public static void println(String tex)
	{
	}

	public static void println2(String tex)
	{
	}
}
