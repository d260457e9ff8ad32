// Stand-in for the app's server: the actions of posts (爆料), sport posts, reports and sign-ins.
package standin.backend;

final class PostActions {

	private PostActions() {
	}

	static void register(Backend b) {
	}
}
