/*
 * Shows the fare summary of a finished race and sends the driver's star rating and opinion for it.
 * show packs the race into the launch intent, and onCreate reads it back, labels the payment
 * method and formats the total. The save button posts the review through Api and, on success,
 * restarts the app at VSplash.
 */
package com.solmerio.cabdriver.activities;

import acs.Toast;
import acs.utils.AcsButton;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.utils.Util;

public class VQualify extends Base {

  @BindView(R.id.method) TextView _method;
  @BindView(R.id.monto) TextView _monto;
  @BindView(R.id.stars) RatingBar _stars;
  @BindView(R.id.opinion) EditText _opinion;
  @BindView(R.id.save) AcsButton _save;

  private Race race;

  @Override
  protected int getLayoutResourceId() {return R.layout.v_qualify;}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    // Precondition: the activity must be started with a "race" extra, as show does; without it
    // race is null and the switch below throws.
    race = (Race) getIntent().getSerializableExtra("race");

    switch (race.getMetodo()) {
      case Race.METHOD_CASH: _method.setText("Efectivo"); break;
      case Race.METHOD_CARD: _method.setText("Tarjeta de crédito"); break;
      case Race.METHOD_CORP: _method.setText("Corporativo"); break;
      case Race.METHOD_CORP_CARD: _method.setText("Tarjeta de crédito corporativa"); break;
      default: _method.setText("---"); break;
    }

    _monto.setText(Util.getCoin(stg.getMoneda(), race.getPrecio_total()));
  }

  @OnClick(R.id.save) void __save() {
    // The rating is truncated, so 3.5 stars sends 3.
    int stars = (int) _stars.getRating();
    String opinion = _opinion.getText().toString();

    // The loading state is cleared on both outcomes: success hides it before leaving, and any
    // failure goes through onError.
    _save.setLoading();

    Api.ins(ctx).reviewRace(race.getId(), stars, opinion, new LL<IModel>() {
      @Override
      public void onSuccess(IModel response) {
        if (response.isSuccess()) {
          _save.hideLoading();
          Toast.success(ctx, "Gracias. Tu valoración ha sido enviada correctamente.");
          VSplash.open(ctx);
        }
        else {
          // A reply that arrives but reports failure is routed to the same alert path as a
          // transport error.
          onError(response.getIMessage());
        }
      }

      @Override
      public void onError(String message) {
        _save.hideLoading();
        Util.alert(ctx, getString(R.string.was_error), message);
      }
    });
  }

  public static void show(Context ctx, Race race) {
    Intent intent = new Intent(ctx, VQualify.class);
    intent.putExtra("race", race);
    ctx.startActivity(intent);
  }
}
