// Stand-in for the app's server: the actions of the cashier's records and the user's account: balance, bank card, withdrawals.
package standin.backend;

final class MoneyActions {

	private MoneyActions() {
	}

	static void register(Backend b) {
	}
}
