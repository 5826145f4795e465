/*
 * Checks runtime permissions and, when asked to, requests the missing ones through a short-lived
 * headless fragment. Builder.check finds the missing permissions. When none are missing, no
 * request was asked for, or the context is not a FragmentActivity, it answers at once. Otherwise
 * it adds RequestFragment, which launches the system request in onCreate and hands back the
 * granted ones. deliver then picks onGranted or onDenied.
 */
package com.android.apps.utils.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Runtime permissions: check, ask the user when asked to, then call back with (granted, denied). */
class Permissions private constructor() {

    class Builder(private val context: Context) {
        private val permissions = mutableListOf<String>()
        /**
         * Set by ensure(); in deliver it decides whether every permission or just one must be
         * granted.
         */
        private var all = false
        private var request = false
        private var granted: (List<String>, List<String>) -> Unit = { _, _ -> }
        private var denied: (List<String>, List<String>) -> Unit = { _, _ -> }

        fun permission(permission: String) = apply { permissions += permission }

        /** Every permission must be granted (else one is enough). */
        fun ensure() = apply { all = true }

        /** Ask the user for the missing ones before calling back. */
        fun requestIfFailed() = apply { request = true }

        fun onGranted(callback: (List<String>, List<String>) -> Unit) = apply { granted = callback }

        fun onGranted(callback: () -> Unit) = apply { granted = { _, _ -> callback() } }

        fun onDenied(callback: (List<String>, List<String>) -> Unit) = apply { denied = callback }

        fun check() {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            val activity = context as? FragmentActivity
            if (missing.isEmpty() || !request || activity == null) deliver(permissions - missing, missing)
            else activity.supportFragmentManager.beginTransaction()
                .add(RequestFragment().also { it.ask(missing) { ok -> deliver(permissions - missing + ok, missing - ok) } }, TAG)
                .commitAllowingStateLoss()
        }

        private fun deliver(ok: List<String>, no: List<String>) {
            // Example: CAMERA already granted, STORAGE asked for and refused gives ok=[CAMERA],
            // no=[STORAGE]; with ensure() onDenied runs, without it onGranted runs, since one is
            // enough. An empty permission list reaches onGranted only with ensure().
            if (if (all) no.isEmpty() else ok.isNotEmpty()) granted(ok, no) else denied(ok, no)
        }
    }

    /** Asks for the permissions once it is added to the activity, then removes itself. */
    class RequestFragment : Fragment() {
        private var permissions = listOf<String>()
        private var result: (List<String>) -> Unit = {}
        /**
         * Registered as a field initializer so it exists before the fragment is created, as the
         * result API requires. The fragment removes itself, then reports the permissions answered
         * true.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answers ->
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            result(answers.filterValues { it }.keys.toList())
        }

        /**
         * Must be called before the fragment is added, since onCreate reads permissions to launch
         * the request.
         */
        fun ask(permissions: List<String>, result: (List<String>) -> Unit) {
            this.permissions = permissions
            this.result = result
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // recreated by the system with no request to make
            if (permissions.isEmpty()) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            else launcher.launch(permissions.toTypedArray())
        }
    }

    companion object {
        private const val TAG = "Permissions.RequestFragment"
    }
}
