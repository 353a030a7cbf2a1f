package com.quamerex.vinha.widgets;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * As regras do ritmo do dia: cinco momentos, cada um abrindo numa hora do dia,
 * e quais deles já foram feitos hoje.
 */
public final class RitmoDoDia {

    /**
     * These are indices into the parallel arrays below. The comments give the default opening
     * hours.
     */
    public static final int SONHO = 0;         // 05h
    public static final int ANCORAGEM = 1;     // 06h
    public static final int PAUSA = 2;         // 12h
    public static final int REPARACAO = 3;     // 16h
    public static final int ELABORACAO = 4;    // 20h

    /** As cinco estações, na ordem do dia. */
    public static final String[] MOMENTOS =
            {"sonho", "ancoragem", "pausa", "reparacao", "elaboracao"};

    /**
     * Default opening hours, ascending and parallel to MOMENTOS. They are used whenever the
     * package gives no hour above zero.
     */
    private static final int[] HORA = {5, 6, 12, 16, 20};

    /**
     * ESTACAO, TITULO, FRASE, PASSO and DESTINO are indexed by station. Each must keep five
     * entries in the same order as MOMENTOS.
     */
    public static final String[] ESTACAO = {"Alvorada", "Manhã", "Meio-dia", "Tarde", "Noite"};

    public static final String[] TITULO = {
            "Alvorada · Antes do dia",
            "Manhã · O que vem hoje",
            "Meio-dia · O que está acontecendo",
            "Tarde · O que aconteceu",
            "Noite · O que se repetiu",
    };

    public static final String[] FRASE = {
            "Antes de levantar, perceba como você acordou",
            "Perceba o que pode te tirar do eixo hoje",
            "Pare um instante e perceba o que acontece por dentro",
            "Olhe o que aconteceu antes de reagir de novo",
            "Veja o que se repetiu e entregue o dia",
    };

    /** Rótulo curto do passo de cada estação. */
    public static final String[] PASSO =
            {"Fazer a Oração", "Fazer a Oração", "Ler o Devocional", "Ler o Devocional", "Abrir o Chat"};

    /** Para onde o widget leva quando é tocado. */
    public static final String[] DESTINO = {"oracao-do-dia", "oracao-do-dia", "devocional", "devocional", "chat"};

    private RitmoDoDia() {
    }

    /** A posição do momento no dia, ou -1 se não for um dos cinco. */
    public static int indice(String momento) {
        // A null or unknown name matches nothing and yields -1.
        for (int i = 0; i < MOMENTOS.length; i++) {
            if (MOMENTOS[i].equals(momento)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Quais momentos foram feitos hoje.
     *
     * <p>Vale só quando o dia do ritmo é o de hoje; em outro dia, nada conta
     * como feito. Momentos que não são um dos cinco são ignorados.</p>
     *
     * @param ritmoDia O dia a que o ritmo se refere.
     * @param itens    Os momentos marcados como feitos.
     * @param hoje     A data de hoje.
     */
    public static Set<Integer> feitos(String ritmoDia, Collection<String> itens, String hoje) {
        Set<Integer> marcados = new HashSet<Integer>();
        // This is an exact string comparison, so both dates must use the same format. A null day,
        // another day or a null list all give an empty set.
        if (ritmoDia == null || !ritmoDia.equals(hoje) || itens == null) {
            return marcados;
        }
        for (String momento : itens) {
            int posicao = indice(momento);
            if (posicao >= 0) {
                // The result is a set, so a moment listed twice counts once.
                marcados.add(posicao);
            }
        }
        return marcados;
    }

    /**
     * A estação da vez: a última cuja hora de abrir já passou, com as horas
     * padrão.
     */
    public static int daVez(Date agora, Set<Integer> feitos, TimeZone tz) {
        return daVez(agora, feitos, tz, null);
    }

    /**
     * A estação da vez, usando as horas dadas quando existem e, sem elas,
     * as horas padrão.
     */
    public static int daVez(Date agora, Set<Integer> feitos, TimeZone tz, double[] horas) {
        Calendar relogio = Calendar.getInstance(tz);
        relogio.setTime(agora);
        // Hours with a fraction: 14:30 gives 14.5.
        double horaDoDia = relogio.get(Calendar.HOUR_OF_DAY)
                + relogio.get(Calendar.MINUTE) / 60.0;

        int atual = -1;
        for (int i = 0; i < MOMENTOS.length; i++) {
            // There is no break, so the highest index whose hour has passed wins. When the hours
            // ascend, that is the latest opening.
            if (horaDe(i, horas) <= horaDoDia) {
                atual = i;
            }
        }
        // Antes do primeiro de todos (madrugada pequena), vale o último do dia
        // anterior, e é exatamente ali que ele segue até o sonho abrir.
        if (atual < 0) {
            atual = ELABORACAO;
        }
        return atual;
    }

    /**
     * As horas (com fração) em que cada estação abre, lidas do pacote, ou
     * null quando o pacote não traz nenhuma.
     */
    public static double[] horasDoPacote(JSONObject pacote) {
        if (pacote == null) {
            return null;
        }
        JSONObject horas = pacote.optJSONObject("horas");
        if (horas == null) {
            return null;
        }
        double[] resultado = new double[MOMENTOS.length];
        boolean achou = false;
        for (int i = 0; i < MOMENTOS.length; i++) {
            // A missing or negative value is skipped and stays 0. horaDe then treats that 0 as
            // "use the default", so midnight cannot be set as an opening hour.
            double h = horas.optDouble(MOMENTOS[i], -1);
            if (h >= 0) {
                resultado[i] = h;
                achou = true;
            }
        }
        // Null only when not one station had an hour, letting callers fall back to every default
        // at once.
        return achou ? resultado : null;
    }

    /**
     * Uses the given hour when it is above zero, else the default. estacao must be 0 to 4, or HORA
     * is indexed out of range.
     */
    public static double horaDe(int estacao, double[] horas) {
        if (horas != null && estacao < horas.length && horas[estacao] > 0) {
            return horas[estacao];
        }
        return HORA[estacao];
    }

    /**
     * Quando o ritmo muda de estação de novo, com as horas padrão.
     */
    public static long proximaTroca(Date agora, TimeZone tz) {
        return proximaTroca(agora, tz, null);
    }

    public static long proximaTroca(Date agora, TimeZone tz, double[] horas) {
        Calendar relogio = Calendar.getInstance(tz);
        relogio.setTime(agora);
        // This truncates to local midnight of today in tz.
        relogio.set(Calendar.HOUR_OF_DAY, 0);
        relogio.set(Calendar.MINUTE, 0);
        relogio.set(Calendar.SECOND, 0);
        relogio.set(Calendar.MILLISECOND, 0);
        long inicioDoDia = relogio.getTimeInMillis();

        long proxima = Long.MAX_VALUE;
        for (int i = 0; i < MOMENTOS.length; i++) {
            Calendar momento = (Calendar) relogio.clone();
            momento.setTimeInMillis(inicioDoDia);
            // Fractions become minutes: 6.5 rounds to 390 minutes, giving 06:30. Adding the
            // minutes through Calendar keeps the result in local time across offset changes.
            momento.add(Calendar.MINUTE,
                    (int) Math.round(horaDe(i, horas) * 60));
            long quando = momento.getTimeInMillis();
            // Strictly later, so an opening at exactly now is not picked again.
            if (quando > agora.getTime() && quando < proxima) {
                proxima = quando;
            }
        }
        // After the last opening of the day, the next redraw is the following midnight, not the
        // next day's first station.
        if (proxima == Long.MAX_VALUE) {
            relogio.add(Calendar.DAY_OF_YEAR, 1);
            proxima = relogio.getTimeInMillis(); // a meia-noite vira o dia.
        }
        return proxima;
    }
}
