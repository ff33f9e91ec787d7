/*
 * Groups a wallet's balance, payment method and transaction list in one mutable holder.
 */
package app.wallet.model

import app.wallet.balance.BalanceItem
import app.wallet.history.TransactionItem

class Wallet(var balance: BalanceItem, var paymentMethod: PaymentMethodItem, var transactionList: List<TransactionItem>)
