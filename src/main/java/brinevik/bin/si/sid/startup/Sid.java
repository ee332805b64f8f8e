package brinevik.bin.si.sid.startup;

import brinevik.bin.si.net.sid.BootException;
import brinevik.bin.si.net.sid.io.terminal.TerminalManager;
import brinevik.bin.si.net.sid.net.PortListener;
import brinevik.bin.si.net.sid.shell.ShellManager;
import brinevik.bin.si.net.sid.util.StringUtil;

import melrofen.util.Mt;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.Vector;

public class Sid
{
    Mt iMt = null;
    boolean runmt = false;
    private static Sid instance = null;

	Vector pv = new Vector();
    private ShellManager shellManager;

    private Sid()
    {
    }

    /**
     * Build a Sid from the command line. An argument of the form
     * <code>-p[port]</code> configures and prepares a standalone Sid
     * listening on the given port (default 51621).
     * 
     * @param args
     *            Run-time arguments
     */
    public Sid( String[] args )
    {
		Properties p = null;
		iMt = new Mt();
		runmt = true;
		// args must hold at least one element. args[0] is read outside the try, so an empty array
		// throws from the constructor.
		String s = args[ 0 ];
		try
		{
			// Only an argument starting with -p builds a configuration. "-p8080" listens on 8080
			// and a bare "-p" on 51621; any other argument leaves no listeners prepared.
			if( s.indexOf( "-p" ) == 0 )
			{
				p = new Properties();
				p.put( "terminals", "vt100,ansi,windoof,xterm" );
				p.put( "term.vt100.class",
				       "brinevik.bin.si.net.sid.io.terminal.vt100" );
				p.put( "term.vt100.aliases", "default,vt100-am,vt102,dec-vt100" );
				p.put( "term.ansi.class",
				       "brinevik.bin.si.net.sid.io.terminal.ansi" );
				p.put( "term.ansi.aliases",
				       "color-xterm,xterm-color,vt320,vt220,linux,screen" );
				p.put( "term.windoof.class",
				       "brinevik.bin.si.net.sid.io.terminal.Windoof" );
				p.put( "term.windoof.aliases", "" );
				p.put( "term.xterm.class",
				       "brinevik.bin.si.net.sid.io.terminal.xterm" );
				p.put( "term.xterm.aliases", "" );
				
				p.put( "listeners", "std" );
				String ss = "51621";
				if( s.length() > 2 )
					ss = s.substring( 2, s.length() );
				p.put( "std.port", ss );
				p.put( "std.floodprotection", "5" );
				p.put( "std.maxcon", "25" );
				p.put( "std.time_to_warning", "3600000" );
				p.put( "std.time_to_timedout", "60000" );
				p.put( "std.housekeepinginterval", "1000" );
				p.put( "std.inputmode", "character" );
				p.put( "std.loginshell", "sts" );
				p.put( "std.connectionfilter", "none" );
				p.put( "shells", "sts" );
				p.put( "shell.sts.class", "brinevik.bin.si.sid.shell.Sts" );
				createSid( p );
			}
		}
		catch( Exception e )
		{
			System.out.println( "Failed to load configuration from given URL. " + e );
		}
	}

    /**
     * Always returns null.
     */
    public static Sid createSid() throws BootException
    {
		return null;
    }

    /**
     * Configure this Sid from the given properties by preparing the shell
     * manager, the terminals and the listeners. Failures are printed.
     * 
     * @param p
     *            The Properties to use when configuring the Sid
     */
	public void createSid( Properties p )
	{
		try
		{
			// The shell manager and terminals are set up before any listener exists. A null shell
			// manager ends the process at this step.
			prepareShellManager( p );
			prepareTerminals( p );
			String[] listeners = StringUtil.split( p.getProperty( "listeners" ),
												   "," );
			// A failing listener ends the loop. Listeners prepared before it stay in pv and are
			// still started by run().
			for( int i = 0; i < listeners.length; i++ )
				prepareListener( listeners[ i ], p );
		}
		catch( Exception e )
		{
			System.out.println( "createSid e:" + e );
		}
	}

    /**
     * End this instance of Sid
     */
	public void end()
	{
	}

    public static synchronized Sid getInstance()
    {
		return ( instance != null ? instance : null );
	}

    /**
     * Main method when running Sid in standalone mode.
     * 
     * @param args
     *            Run-time arguments
     */
	public static void main( String[] args )
	{
		Sid sid=new Sid( args );
		String Targs[] = {""};
	    // run and end are named as strings, so the compiler does not catch a rename of those
	    // methods.
	    sid.iMt.add( sid, "run", "end", Targs );	
	}

    /**
     * Prepare a listener/protocol ressource
     * 
     * @param port
     *            The listener name whose port property is used
     * @param p
     *            The properties to use
     * @throws BootException
     *             If prepare failed
     */
	private void prepareListener( String port, Properties p )
			throws BootException
	{
		int portNumber = 0;
		try
		{
			// The listener name prefixes its keys, so "std" reads "std.port". The socket is opened
			// and closed at once only to prove the port can be bound, and it is released again for
			// the PortListener.
			portNumber = Integer.parseInt( p.getProperty( port + ".port" ) );
			( new ServerSocket( portNumber ) ).close();
		}
		catch( NumberFormatException n )
		{
			throw new BootException( "Failure while parsing port number for \"" +
									 port + ".port\": " + n.getMessage() );
		}
		catch( IOException ioE )
		{
			throw new BootException( "Failure while starting listener for port number " +
									 portNumber + ": " + ioE.getMessage() );
		}
		
		PortListener pl = PortListener.createPortListener( port, p, iMt );
		try
		{
			// pv holds only PortListeners, because run() and stop() cast every element.
			pv.addElement( pl );
		}
		catch( Exception t )
		{
			throw new BootException( "Failure while starting PortListener thread: " +
									 t.getMessage() );
		}
	}

    /**
     * Prepare the shell manager
     * 
     * @param p
     *            The properties to use
     * @throws BootException
     *             If prepare failed
     */
    private void prepareShellManager( Properties p ) throws BootException
    {
		shellManager = ShellManager.createShellManager( p, iMt );
		if( shellManager == null )
		{
			// This exits the whole process instead of throwing, so no later preparation step runs.
			System.exit( 1 );
		}
    }

    /**
     * Prepare the terminal manager
     * 
     * @param p
     *            The properties to use
     * @throws BootException
     *             If prepare failed
     */
    private void prepareTerminals( Properties p ) throws BootException
    {
		TerminalManager.createTerminalManager( p, iMt );
    }

    /**
     * Start the listeners
     */
	public void run()
	{
		int i;
		for( i=0;i<pv.size();i++ )
		{
			PortListener pt = ( PortListener )( pv.elementAt(i) );
			String TArgs[] = {""};
			// Each listener is handed to iMt by method name, in the order the listeners were
			// configured.
			iMt.add( pt, "run", "end", TArgs );
		}
    }

	public void run( String args )
	{
		// The argument is ignored.
		run();
    }
	
	public void stop()
	{
		int i;
		for( i=0;i<pv.size();i++ )
			( ( PortListener )( pv.elementAt(i) ) ).stop();
    }
}
