// Stands in for the product's XMPP server (www.chat-server.example:6222, domain chat.example): Apache Vysper over TLS.
package backend;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.storage.StorageProvider;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.core.bind.handler.BindIQHandler;
import org.apache.vysper.xmpp.protocol.AbstractStanzaHandlerLookup;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceState;

/** Accounts "<mid>_2_dd" (merchants) and "<userid>_1_dd" (customers), all with password "android". */
class Chat {
	static final String DOMAIN = "chat.example";
	final XMPPServer server = new XMPPServer(DOMAIN);
	final AccountManagement accounts;
	/** JPush registration ids the clients hand in with jabber:iq:push, by bare JID ("" once unregistered). */
	final Map<String, String> pushIds = new ConcurrentHashMap<>();
	final Bindings bindings = new Bindings();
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
		ServerRuntimeContext ctx = server.getServerRuntimeContext();
		// Vysper handles stanzas on a pool of threads: a reply could go out before the stream header it follows had marked
		// the stream opened, and then carry an XML declaration mid-stream too, which ends the client's stream. One at a time, in order.
		field(QueuedStanzaProcessor.class, "executor").set(ctx.getStanzaProcessor(), Executors.newSingleThreadExecutor());
		field(DefaultServerRuntimeContext.class, "resourceRegistry").set(ctx, bindings);
		Object relay = field(StanzaRelayBroker.class, "internalRelay").get(ctx.getStanzaRelay());
		field(DeliveringInternalInboundStanzaRelay.class, "resourceRegistry").set(relay, bindings);
		Object lookup = field(DefaultServerRuntimeContext.class, "stanzaHandlerLookup").get(ctx);
		@SuppressWarnings("unchecked")
		List<HandlerDictionary> dicts = (List<HandlerDictionary>) field(AbstractStanzaHandlerLookup.class, "namespaceDictionaries").get(lookup);
		dicts.add(0, new NamespaceHandlerDictionary(NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_BIND, new Bind()));
		server.addModule(new DefaultModule() {
			public String getName() { return "push"; }
			public String getVersion() { return "1"; }
			protected void addHandlerDictionaries(List<HandlerDictionary> list) {
				list.add(new NamespaceHandlerDictionary("jabber:iq:push", new PushHandler()));
				list.add(new NamespaceHandlerDictionary("jabber:iq:demand", new DemandHandler()));
			}
		});
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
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

	/** Binds the resource the client asks for (Vysper 0.7 ignores it and makes one up). */
	class Bind extends BindIQHandler {
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			List<XMLElement> asked = stanza.getFirstInnerElement().getInnerElementsNamed("resource");
			String res = asked.isEmpty() || asked.get(0).getInnerText() == null ? "" : asked.get(0).getInnerText().getText().trim();
			if (res.isEmpty()) return super.handleSet(stanza, ctx, session);
			Entity jid = new EntityImpl(session.getInitiatingEntity().getBareJID(), bindings.bind(session, res));
			return StanzaBuilder.createIQStanza(null, null, IQStanzaType.RESULT, stanza.getID())
					.startInnerElement("bind", NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_BIND)
					.startInnerElement("jid", NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_BIND).addText(jid.getFullQualifiedName())
					.endInnerElement().endInnerElement().build();
		}
	}

	/** Vysper's registry keys resources server-wide; here they are kept per account, so every account may bind "android". */
	static class Bindings extends ResourceRegistry {
		private static class Bound {
			final SessionContext session;
			final Entity jid;
			ResourceState state = ResourceState.CONNECTED;
			int prio;

			Bound(SessionContext session, Entity jid) {
				this.session = session;
				this.jid = jid;
			}
		}

		private final List<Bound> all = new ArrayList<>();
		/** The session whose resources this thread asked for last: the owner that bare resource ids most likely mean. */
		private final ThreadLocal<SessionContext> asking = new ThreadLocal<>();

		/** The full JID's older session (ended by the conflict rule) loses the resource to the new one. */
		synchronized String bind(SessionContext session, String resource) {
			Entity jid = new EntityImpl(session.getInitiatingEntity().getBareJID(), resource);
			all.removeIf(b -> b.jid.equals(jid));
			all.add(new Bound(session, jid));
			return resource;
		}

		public String bindSession(SessionContext session) {
			return bind(session, UUID.randomUUID().toString());
		}

		private synchronized List<Bound> of(Entity e, boolean considerBareID) {
			List<Bound> found = new ArrayList<>();
			for (Bound b : all)
				if (b.jid.getBareJID().equals(e.getBareJID()) && (considerBareID || e.getResource() == null || e.getResource().equals(b.jid.getResource())))
					found.add(b);
			return found;
		}

		private synchronized Bound last(String resource) {
			Bound found = null;
			for (Bound b : all)
				if (b.jid.getResource().equals(resource) && (found == null || found.session != asking.get())) found = b;
			return found;
		}

		public synchronized boolean unbindResource(String resourceId) {
			Bound b = last(resourceId);
			if (b == null) return false;
			all.remove(b);
			return getResourcesForSession(b.session).isEmpty();
		}

		public synchronized void unbindSession(SessionContext session) {
			all.removeIf(b -> b.session == session);
		}

		public String getUniqueResourceForSession(SessionContext session) {
			List<String> list = getResourcesForSession(session);
			return list.size() == 1 ? list.get(0) : null;
		}

		public synchronized List<String> getResourcesForSession(SessionContext session) {
			asking.set(session);
			List<String> list = new ArrayList<>();
			for (Bound b : all)
				if (b.session == session) list.add(b.jid.getResource());
			return list;
		}

		public SessionContext getSessionContext(String resourceId) {
			Bound b = last(resourceId);
			return b == null ? null : b.session;
		}

		public List<String> getBoundResources(Entity entity, boolean considerBareID) {
			List<String> list = new ArrayList<>();
			for (Bound b : of(entity, considerBareID)) list.add(b.jid.getResource());
			return list;
		}

		public List<SessionContext> getSessions(Entity entity) {
			List<SessionContext> list = new ArrayList<>();
			for (Bound b : of(entity, false)) list.add(b.session);
			return list;
		}

		public List<SessionContext> getSessions(Entity entity, Integer prioThreshold) {
			List<SessionContext> list = new ArrayList<>();
			for (Bound b : of(entity, true))
				if (b.prio >= (prioThreshold == null ? 0 : prioThreshold)) list.add(b.session);
			return list;
		}

		public synchronized long getSessionCount() {
			return all.stream().map(b -> b.jid.getBareJID()).distinct().count();
		}

		public List<SessionContext> getHighestPrioSessions(Entity entity, Integer prioThreshold) {
			int top = prioThreshold == null ? Integer.MIN_VALUE : prioThreshold;
			List<SessionContext> list = new ArrayList<>();
			for (Bound b : of(entity, false)) {
				if (entity.isResourceSet()) return new ArrayList<>(List.of(b.session));
				if (b.prio > top) {
					list.clear();
					top = b.prio;
				}
				if (b.prio == top) list.add(b.session);
			}
			return list;
		}

		public boolean setResourceState(String resourceId, ResourceState state) {
			Bound b = last(resourceId);
			if (b == null) throw new IllegalArgumentException("resource not registered: " + resourceId);
			boolean changed = b.state != state;
			b.state = state;
			return changed;
		}

		public ResourceState getResourceState(String resourceId) {
			Bound b = resourceId == null ? null : last(resourceId);
			return b == null ? null : b.state;
		}

		public void setResourcePriority(String resourceId, int priority) {
			Bound b = resourceId == null ? null : last(resourceId);
			if (b != null) b.prio = priority;
		}

		public List<String> getInterestedResources(Entity entity) {
			List<String> list = new ArrayList<>();
			for (Bound b : of(entity, true))
				if (ResourceState.isInterested(b.state)) list.add(b.jid.getResource());
			return list;
		}

		public List<String> getAvailableResources(Entity entity) {
			List<String> list = new ArrayList<>();
			for (Bound b : of(entity, true))
				if (b.state == ResourceState.AVAILABLE || b.state == ResourceState.AVAILABLE_INTERESTED) list.add(b.jid.getResource());
			return list;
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
