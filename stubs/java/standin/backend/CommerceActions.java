// Stand-in for the app's server: the actions of stores, offers, flash sale, points mall, coupons, orders and membership fees.
package standin.backend;

final class CommerceActions {

	private CommerceActions() {
	}

	static void register(Backend b) {
	}
}
