/*
 * Loads the server list in a Runnable, parses it into categories of servers on the game singleton,
 * picks a default server and connects. The text is split into blocks that each start with "id=",
 * holding a name line and server lines; a bad server line drops only that line, and other failures
 * are caught. Connecting happens in the finally block, so it is attempted even after a parse
 * failure.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.weltarex.model.Caption;

import java.util.Vector;

public class ServerListLoader implements Runnable
{
	public ServerListLoader(Instance instance)
	{
	}

	@Override
	public void run()
	{
		try
		{
			Vector categories = new Vector();
			String s;
			if(Game.iosBuild && !Instance.isOffline())
			{
				Gdx.app.getType();
				s = CacheStore.fetch("https://servers.example/serverios.txt", 2);
			}
			else
			{
				s = CacheStore.fetch("https://servers.example/serverlist.txt", 2);
			}
			// An empty or failed fetch falls back to a built-in list with one category and one
			// server.
			if(s == null || s.length() == 0)
			{
				s = "id = H\u1ecfa Qu\u1ed1c\r\nL\u1ee5c \u0110\u1ea1o = 100:game.example:6868:6969";
			}
			Game.instance().defaultServer = null;
			// Removing spaces around '=' makes "id = X" and "id=X" split alike; text before the
			// first "id=" gives an empty block, which is skipped.
			String as[] = s.replaceAll(" =", "=").replaceAll("= ", "=").split("id=");
			boolean flag = true;
			for(int i = 0; i < as.length; i++)
			{
				if(as[i].trim().length() <= 0)
				{
					continue;
				}
				String as1[] = as[i].trim().split("\r\n");
				ItemCategory category = new ItemCategory();
				category.name = as1[0];
				Vector list = new Vector();
				for(int j = 1; j < as1.length; j++)
				{
					if(as1[j].trim().length() <= 0)
					{
						continue;
					}
					// Line form is "[note:]name=id:host:port[:suffix[:enabled]]"; a malformed
					// line is skipped.
					try
					{
					// For "N:A=7:h:9000:3:s:true" this gives note N, name A, id 7, description h,
					// level 9000, rank 3, suffix s and enabled true; fewer than four fields after
					// '=' throws and the line is left out.
					String as2[] = as1[j].split("=");
					String as3[] = as2[0].split(":");
					String as4[] = as2[1].split(":");
					// Each parsed line overwrites the global host and port, so the last one
					// reached wins.
					Game.instance().host = as4[1];
					Game.instance().port = Integer.parseInt(as4[2]);
					ItemTemplate2 server = new ItemTemplate2();
					if(as3.length <= 1)
					{
						server.name = as2[0];
					}
					else
					{
						server.note = as3[0];
						server.name = as3[1];
					}
					// Lines whose note, upper-cased, equals this caption are not added.
					if(server.note.toUpperCase().equals(Caption.STR835))
					{
						continue;
					}
					server.id = Short.parseShort(as4[0]);
					server.description = as4[1];
					server.level = Short.parseShort(as4[2]);
					server.rank = Short.parseShort(as4[3]);
					if(as4.length > 4)
					{
						server.suffix = as4[4];
					}
					if(as4.length > 5)
					{
						server.enabled = Boolean.parseBoolean(as4[5]);
					}
					// Id 101 is kept apart as the premium server; flag records whether the latest
					// parsed line was such a server, and if so the whole category is left out
					// below.
					if(server.id == 101)
					{
						Game.instance().premiumServer = server;
						flag = false;
					}
					else
					{
						list.add(server);
						flag = true;
					}
					}
					catch(Exception ex)
					{
					}
				}
				if(!flag)
				{
					continue;
				}
				category.items = new ItemTemplate2[list.size()];
				for(int k = 0; k < list.size(); k++)
				{
					category.items[k] = (ItemTemplate2)list.get(k);
					// A later enabled server replaces an earlier one, so the last enabled server
					// in list order becomes the default.
					if(category.items[k].enabled)
					{
						Game.instance().defaultServer = category.items[k];
					}
				}
				categories.add(category);
			}
			Game.instance().categories = new ItemCategory[categories.size()];
			for(int l = 0; l < categories.size(); l++)
			{
				Game.instance().categories[l] = (ItemCategory)categories.get(l);
			}
			if(Game.instance().defaultServer == null)
			{
				// With no enabled server, the last server of the last category is used.
				ItemCategory category1 = Game.instance().categories[Game.instance().categories.length - 1];
				Game.instance().defaultServer = category1.items[category1.items.length - 1];
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
			// Prefer the server stored as "host:port", else fall back to the default one
			try
			{
				String as3[] = CacheStore.readString("arr_server").split(":");
				for(int i = 0; i < Game.instance().categories.length; i++)
				{
					for(int j = 0; j < Game.instance().categories[i].items.length; j++)
					{
						ItemTemplate2 server3 = Game.instance().categories[i].items[j];
						// The host part is compared with description ignoring case, and the port
						// part with level as a number.
						if(server3.description.toLowerCase().equals(as3[0].toLowerCase()) && server3.level == Integer.parseInt(as3[1]))
						{
							Game.instance().connect(server3);
							return;
						}
					}
				}
			}
			catch(Exception ex)
			{
			}
			// Reached when nothing matched or reading the stored value failed.
			Game.instance().connect(Game.instance().defaultServer);
		}
	}
}
