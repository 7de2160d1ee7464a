/*
 * Turns text reports into events: the input is split into lines, and each line that starts with
 * "INFO" is scanned in token pairs until the second token of a pair starts with GL, GA or POWER.
 * The matching parser then tokenises the whole line again, fills its fields in a fixed order and
 * hands a new event to the static fireEvent of LocoEventHandler, TurnoutHandler or PowerHandler.
 * The events go out on the caller's thread, in the order the lines arrive.
 */
package lasse.control;

import java.util.StringTokenizer;


public class InfoHandling
{

	public InfoHandling()
	{
	}
	
	public void handling(String sStr)
	{
		StringTokenizer st = new StringTokenizer(sStr, "\n");
		while(st.hasMoreElements())
		{
			// Appending "\n" means sInfo is never null, and the null test always passes.
			String sInfo = (String)st.nextElement() + "\n";
			if(sInfo != null && sInfo.startsWith("INFO"))
			{
				StringTokenizer st2 = new StringTokenizer(sInfo, " ");
				// only the first recognised device of a line is handled; a last token without
				// its pair ends the search
				while(st2.countTokens() > 1)
				{
					String sDummy = (String)st2.nextElement();
					String sDevice = (String)st2.nextElement();
					if(sDevice.startsWith("GL"))
					{
						parseLocoInfo(sInfo);
						break;
					}
					else if(sDevice.startsWith("GA"))
					{
						parseTurnoutInfo(sInfo);
						break;
					}
					else if(sDevice.startsWith("POWER"))
					{
						parsePowerInfo(sInfo);
						break;
					}
				}
			}
		}
	}
	
	private final void parseLocoInfo(String sStr)
	{
		String sProtocol = null;
		int iAddr = 0;
		int iSpeed = 0;
		int iVmax = 0;
		int iDir = 1;
		boolean[] funktion = new boolean[5];
		funktion[0] = false;
		funktion[1] = false;
		funktion[2] = false;
		funktion[3] = false;
		funktion[4] = false;
		StringTokenizer st = new StringTokenizer(sStr);
		
		st.nextToken();
		
		String sDevice = st.nextToken();
		// Only the second token of the line is checked here, so a line whose device was found in a
		// later pair by handling returns without firing anything.
		if(!sDevice.startsWith("GL"))
		{
			return;
		}
		
		// A device token such as "GLX" passes the prefix test but skips all reading, so the event
		// fires with address 0, direction 1, speed 0, vmax 0 and every function off.
		if(sDevice.equals("GL"))
		{
			if(st.hasMoreTokens())
			{
				sProtocol = st.nextToken();
			}
			
			// Fields are read in the order protocol, address, direction, speed, vmax, then five
			// function flags; a missing one keeps its default. Example: "INFO GL P 5 1 20 28 1 0 0
			// 0 0" gives address 5, direction 1, speed 20, vmax 28 and function 0 on.
			if(st.hasMoreTokens())
			{
				// A non-numeric token makes parseInt throw NumberFormatException, which leaves
				// handling and skips the rest of the lines.
				iAddr = Integer.parseInt(st.nextToken());
			}
			
			if(st.hasMoreTokens())
			{
				iDir = Integer.parseInt(st.nextToken());
			}
			
			if(st.hasMoreTokens())
			{
				iSpeed = Integer.parseInt(st.nextToken());
			}
			
			if(st.hasMoreTokens())
			{
				iVmax = Integer.parseInt(st.nextToken());
			}
			
			if(st.hasMoreTokens())
			{
				funktion[0] = cnv(st.nextToken());
			}
			if(st.hasMoreTokens())
			{
				funktion[1] = cnv(st.nextToken());
			}
			if(st.hasMoreTokens())
			{
				funktion[2] = cnv(st.nextToken());
			}
			if(st.hasMoreTokens())
			{
				funktion[3] = cnv(st.nextToken());
			}
			if(st.hasMoreTokens())
			{
				funktion[4] = cnv(st.nextToken());
			}
		}
		
		LocoEventHandler.fireEvent(new LocoEvent(this, iAddr, iDir, iSpeed, iVmax, funktion[0], funktion[1], funktion[2], funktion[3], funktion[4]));
	}
	
	private final void parseTurnoutInfo(String sStr )
	{
		String sProtocol = null;
		int iAddr = 0;
		int iPort = 0;
		int iState = 0;
		StringTokenizer st = new StringTokenizer(sStr);
		
		st.nextToken();
		
		String sDevice = st.nextToken();
		if(!sDevice.startsWith("GA"))
		{
			return;
		}
		
		// Same scheme for turnouts: protocol, address, port and state, each staying 0 when the
		// line ends early.
		if(sDevice.equals("GA"))
		{
			if(st.hasMoreTokens())
			{
				sProtocol = st.nextToken();
			}
			
			if(st.hasMoreTokens())
			{
				iAddr = Integer.parseInt(st.nextToken());
			}
			
			if(st.hasMoreTokens())
			{
				iPort = Integer.parseInt(st.nextToken());
			}
			
			if(st.hasMoreTokens())
			{
				iState = Integer.parseInt(st.nextToken());
			}
		}

		TurnoutHandler.fireEvent(new TurnoutEvent(this, iAddr, iPort, iState));
	}
	
	private final void parsePowerInfo(String sStr )
	{
		// Both prefixes are checked against the whole line, and neither contains the other, so at
		// most one event fires. Any other text after "INFO POWER" fires nothing.
		if(sStr.startsWith("INFO POWER OFF"))
		{
			PowerHandler.fireEvent(new PowerEvent(this, false));
		}
		if(sStr.startsWith("INFO POWER ON"))
		{
			PowerHandler.fireEvent(new PowerEvent(this, true));
		}

	}

	/**
	 * Only the exact token "1" counts as on; "0", "on" or anything else is off.
	 */
	private boolean cnv(String s)
	{
		boolean b;
		if (s.equals("1"))
		{
			b = true;
		}
		else
		{
			b = false;
		}
		return(b);
	}

	
}
