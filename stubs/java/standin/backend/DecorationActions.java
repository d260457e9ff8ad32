// Stand-in for the app's server: the actions of designers, companies, cases, reviews and bookings.
package standin.backend;

final class DecorationActions {

	private DecorationActions() {
	}

	static void register(Backend b) {
	}
}
