/*
 * Part of the RxPermissions stand-in (com.tbruyelle.rxpermissions2, not served by any registry): a
 * view-less fragment that asks Android for permissions and hands each answer to its subject. A
 * request that Android cancels (an empty answer, as when another request is still open) counts as
 * refused.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int FIRST_REQUEST_CODE = 42;

    private final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();
    private final SparseArray<String[]> requests = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    /**
     * The subjects that will answer for the permissions, in order. Those not already being asked
     * for are asked for together.
     */
    List<AsyncSubject<Permission>> request(List<String> permissions) {
        List<AsyncSubject<Permission>> subjects = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            AsyncSubject<Permission> subject = pending.get(permission);
            if (subject == null) {
                subject = AsyncSubject.create();
                pending.put(permission, subject);
                toAsk.add(permission);
            }
            subjects.add(subject);
        }
        if (!toAsk.isEmpty()) {
            String[] asked = toAsk.toArray(new String[0]);
            int requestCode = nextRequestCode;
            // Fragment request codes have 16 bits.
            nextRequestCode = nextRequestCode == 0xFFFF ? FIRST_REQUEST_CODE : nextRequestCode + 1;
            requests.put(requestCode, asked);
            requestPermissions(asked, requestCode);
        }
        return subjects;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] asked = requests.get(requestCode);
        if (asked == null) {
            return;
        }
        requests.remove(requestCode);
        for (String permission : asked) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            AsyncSubject<Permission> subject = pending.remove(permission);
            if (subject != null) {
                subject.onNext(new Permission(permission, granted));
                subject.onComplete();
            }
        }
    }
}
