// Stand-in for the app's server: the actions of buildings, layouts, schools, shuttle and broker leads.
package standin.backend;

final class HouseActions {

	private HouseActions() {
	}

	static void register(Backend b) {
	}
}
