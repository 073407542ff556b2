// Stands in for the product's XMPP server (www.chat-server.example:6222, domain chat.example): Apache Vysper over TLS.
package backend;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProvider;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/** Accounts "<mid>_2_dd" (merchants) and "<userid>_1_dd" (customers), all with password "android". */
class Chat {
	static final String DOMAIN = "chat.example";
	final XMPPServer server = new XMPPServer(DOMAIN);
	final AccountManagement accounts;
	/** JPush registration ids the clients hand in with jabber:iq:push, by bare JID ("" once unregistered). */
	final Map<String, String> pushIds = new ConcurrentHashMap<>();
	private int iqId;

	Chat(File keystore, String password, int port) throws Exception {
		MemoryStorageProviderRegistry reg = new MemoryStorageProviderRegistry() {
			public StorageProvider retrieve(Class<? extends StorageProvider> type) {
				StorageProvider found = super.retrieve(type);
				return type == UserAuthorization.class && found != null ? new SingleSession((UserAuthorization) found) : found;
			}
		};
		accounts = (AccountManagement) reg.retrieve(AccountManagement.class);
		server.setStorageProviderRegistry(reg);
		TCPEndpoint ep = new TCPEndpoint();
		ep.setPort(port);
		server.addEndpoint(ep);
		server.setTLSCertificateInfo(keystore, password);
		server.start();
		server.addModule(new DefaultModule() {
			public String getName() { return "push"; }
			public String getVersion() { return "1"; }
			protected void addHandlerDictionaries(List<HandlerDictionary> list) {
				list.add(new NamespaceHandlerDictionary("jabber:iq:push", new PushHandler()));
				list.add(new NamespaceHandlerDictionary("jabber:iq:demand", new DemandHandler()));
			}
		});
	}

	void account(String user) {
		Entity e = EntityImpl.parseUnchecked(user + "@" + DOMAIN);
		try {
			if (!accounts.verifyAccountExists(e)) accounts.addUser(e, "android");
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Sends <demand xmlns="jabber:iq:demand" id action><userId/><mid/></demand> to every bound resource of the merchant. */
	synchronized int sendDemand(String mid, String did, String action, String userId) {
		ServerRuntimeContext ctx = server.getServerRuntimeContext();
		Entity bare = EntityImpl.parseUnchecked(mid + "_2_dd@" + DOMAIN);
		int sent = 0;
		for (String res : ctx.getResourceRegistry().getBoundResources(bare, false)) {
			Entity to = new EntityImpl(bare, res);
			Stanza iq = StanzaBuilder.createIQStanza(ctx.getServerEnitity(), to, IQStanzaType.SET, "demand" + (++iqId))
					.startInnerElement("demand", "jabber:iq:demand").addAttribute("id", did).addAttribute("action", action)
					.startInnerElement("userId", "jabber:iq:demand").addText(userId).endInnerElement()
					.startInnerElement("mid", "jabber:iq:demand").addText(mid).endInnerElement()
					.endInnerElement().build();
			try {
				ctx.getStanzaRelay().relay(to, iq, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
				sent++;
			} catch (Exception ex) {
				System.err.println("demand IQ to " + to + " failed: " + ex);
			}
		}
		return sent;
	}

	/** A login that passes ends the account's older sessions: a conflict stream error, then the close half a second later. */
	class SingleSession implements UserAuthorization {
		private final UserAuthorization auth;

		SingleSession(UserAuthorization auth) {
			this.auth = auth;
		}

		public boolean verifyCredentials(Entity jid, String password, Object credentials) {
			return auth.verifyCredentials(jid, password, credentials) && conflict(jid);
		}

		public boolean verifyCredentials(String username, String password, Object credentials) {
			return auth.verifyCredentials(username, password, credentials) && conflict(EntityImpl.parseUnchecked(username));
		}

		private boolean conflict(Entity jid) {
			for (SessionContext old : server.getServerRuntimeContext().getResourceRegistry().getSessions(jid.getBareJID())) {
				old.getResponseWriter().write(new StanzaBuilder("error", NamespaceURIs.HTTP_ETHERX_JABBER_ORG_STREAMS, "stream")
						.startInnerElement("conflict", NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_STREAMS).endInnerElement().build());
				new Timer(true).schedule(new TimerTask() {
					public void run() {
						old.endSession(SessionContext.SessionTerminationCause.STREAM_ERROR);
					}
				}, 500);
			}
			return true;
		}
	}

	/** Demand IQs arriving at a merchant's session are handed to it as they are (Vysper would answer them itself). */
	static class DemandHandler extends DefaultIQHandler {
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, "jabber:iq:demand");
		}

		protected Stanza executeIQLogic(IQStanza stanza, ServerRuntimeContext ctx, boolean outbound, SessionContext session) {
			return outbound ? null : stanza;
		}
	}

	class PushHandler extends DefaultIQHandler {
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, "jabber:iq:push");
		}

		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			String from = session.getInitiatingEntity().getBareJID().getFullQualifiedName();
			String register = stanza.getFirstInnerElement().getAttributeValue("register");
			String payload = stanza.getFirstInnerElement().getInnerText() == null ? "" : stanza.getFirstInnerElement().getInnerText().getText();
			pushIds.put(from, "1".equals(payload) ? "" : register == null ? "" : register);
			return StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT).build();
		}

		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			return handleSet(stanza, ctx, session);
		}
	}
}
