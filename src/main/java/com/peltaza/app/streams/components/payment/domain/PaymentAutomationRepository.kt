/*
 * Fetches saved payout details, submits payout requests and calls the reward message endpoint
 * through PaymentAutomationApiService, turning each reply into the app's Result type. Each method
 * runs the same two steps. First, a try block turns a thrown error, a non-null body error or a
 * failed validate into a failure. Then a run block maps a valid body into the value the caller
 * needs. Saved records become typed Payment variants, a request yields its id, and the message
 * call yields a status flag. The class keeps no state between calls.
 */
package com.peltaza.app.streams.components.payment.domain

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.streams.components.payment.data.dto.PaymentRequestDTO
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.data.response.OpenSupportResponse
import com.peltaza.app.streams.components.payment.data.response.PaymentRequestResponse
import com.peltaza.app.streams.components.payment.data.response.SavedPaymentsResponse

class PaymentAutomationRepository(
    private val apiService: PaymentAutomationApiService,
    ) {

    /**
     * Returns the saved payouts as Payment values; records that are incomplete or of an unknown
     * type are dropped silently, and the load still succeeds.
     */
    suspend fun loadSavedPayments(): Result<List<Payment>> {
        // Any thrown error, a server error or invalid data ends up as a failure
        val result: Result<SavedPaymentsResponse> = try {
            val response = apiService.getSavedPayments()
            // error is inherited from BaseModel, so a body that parses can still carry a server
            // error, which is returned as an ErrorResponse instead of a success.
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        return result.run {
                // A failure from the try block is passed on as a new failure built from
                // errorResponse().
                if (isFailure()) Result.failure(this.errorResponse())
                else {
                    // validate on SavedPaymentsResponse returns true, so any body that getOrNull
                    // yields reaches this mapping branch.
                    if (this.getOrNull()?.validate() == true) {
                        val savedPayments = (this.getOrNull() as SavedPaymentsResponse).items
                            ?.mapNotNull {
                                // Every variant needs type, currency and name; a record lacking
                                // any of them yields null and mapNotNull skips it.
                                val paymentType = it.paymentType ?: return@mapNotNull null
                                val currency = it.currency ?: return@mapNotNull null
                                val name = it.name ?: return@mapNotNull null

                                // Type selects the variant: 3 is PayPal, 1 and 2 are Wire, 4 is
                                // Card, and anything else is dropped. For example, a record with
                                // paymentType 5, or with type 3 and no email, yields no entry.
                                when (paymentType) {
                                    3 -> {
                                        val email = it.email ?: return@mapNotNull null
                                        Payment.PayPal(paymentType, currency, name, email)
                                    }

                                    // Both 1 and 2 build a Wire that keeps the number in
                                    // paymentType, and sendPaymentRequest forwards that same
                                    // number for Wire.
                                    1, 2 -> {
                                        val paymentIdentifier = it.paymentIdentifier ?: return@mapNotNull null
                                        val sendMoneyViaWire = it.sendMoneyViaWire ?: return@mapNotNull null
                                        val code = it.code ?: return@mapNotNull null
                                        val bankCountryCode = it.bankCountryCode ?: return@mapNotNull null
                                        val address = it.address ?: return@mapNotNull null
                                        val city = it.city ?: return@mapNotNull null
                                        val countryCode = it.countryCode ?: return@mapNotNull null
                                        val zipCode = it.zipCode ?: return@mapNotNull null

                                        Payment.Wire(paymentType,
                                            currency,
                                            name,
                                            paymentIdentifier,
                                            sendMoneyViaWire,
                                            code,
                                            bankCountryCode,
                                            address,
                                            city,
                                            countryCode,
                                            zipCode
                                        )
                                    }

                                    // Card needs only paymentIdentifier beyond the common fields;
                                    // the bank and address fields are ignored even if present.
                                    4 -> {
                                        val paymentIdentifier = it.paymentIdentifier ?: return@mapNotNull null
                                        Payment.Card(paymentType,
                                            currency,
                                            name,
                                            paymentIdentifier)
                                    }

                                    else -> null
                                }
                            }

                        // An absent items list gives an empty success, so an empty list means
                        // either no records or none usable.
                        Result.success(savedPayments ?: emptyList())
                    } else if (this.getOrNull()?.error != null) {
                        Result.failure(this.errorResponse())
                    } else Result.notFound()
                }
            }
    }

    /**
     * Converts a Payment into request fields and submits it for the given reward, returning the id
     * from the reply.
     */
    suspend fun sendPaymentRequest(rewardId: Long, payment: Payment): Result<Long> {
        // PayPal and Card send the fixed types 3 and 4, while Wire forwards its own paymentType.
        // The when is an exhaustive expression over the three variants, so any new Payment subtype
        // fails to compile until it gets a branch here.
        val dto = when(payment) {
            is Payment.PayPal -> PaymentRequestDTO(
                3,
                rewardId,
                payment.currency,
                payment.nameAndSurname,
                payment.paypalEmailOrLink,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )
            is Payment.Wire -> PaymentRequestDTO(
                payment.paymentType,
                rewardId,
                payment.currency,
                payment.name,
                null,
                payment.paymentIdentifier,
                payment.sendMoneyViaWire,
                payment.code,
                payment.bankCountryCode,
                payment.address,
                payment.city,
                payment.countryCode,
                payment.zipCode
            )
            is Payment.Card -> PaymentRequestDTO(
                4,
                rewardId,
                payment.currency,
                payment.cardholderName,
                null,
                payment.cardNumber,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )
        }

        val result: Result<PaymentRequestResponse> = try {
            // Arguments are read back out of the DTO in the service's parameter order; nulls left
            // by the variant are omitted from the form body by Retrofit.
            val response = apiService.requestPayment(
                dto.paymentType,
                dto.rewardId,
                dto.currency,
                dto.name,
                dto.paymentIdentifier,
                dto.sendMoneyViaWire,
                dto.code,
                dto.bankCountryCode,
                dto.address,
                dto.city,
                dto.countryCode,
                dto.zipCode,
                dto.email
            )
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        return result.run {
            if (isFailure()) Result.failure(this.errorResponse())
            else {
                if (this.getOrNull()?.validate() == true) {
                    // A successful body without an id gives -1L, so -1 stands for a missing id.
                    Result.success((this.getOrNull() as PaymentRequestResponse).id ?: -1L)
                } else if (this.getOrNull()?.error != null) {
                    Result.failure(this.errorResponse())
                } else Result.notFound()
            }
        }
    }

    /**
     * Calls the message endpoint with the reward id as its id query and reports the returned
     * status.
     */
    suspend fun sendSupportMessage(rewardId: Long): Result<Boolean> {
        val result: Result<OpenSupportResponse> = try {
            val response = apiService.sendSupportMessage(rewardId)
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        return result.run {
                if (isFailure()) Result.failure(this.errorResponse())
                else {
                    if (this.getOrNull()?.validate() == true) {
                        // A missing status is treated as false, so false covers both a negative
                        // status and an absent flag.
                        Result.success((this.getOrNull() as OpenSupportResponse).status ?: false)
                    } else if (this.getOrNull()?.error != null) {
                        Result.failure(this.errorResponse())
                    } else Result.notFound()
                }
            }
    }
}
